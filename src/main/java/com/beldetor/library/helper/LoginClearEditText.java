/*
 * Binds an input row built from a layout holding views with the ids editText, drawbleIconView,
 * drawbleDeleteView and drawbleVisableView. init looks each one up once from the view passed to
 * the constructor. A text watcher shows the clear button whenever the field has text, and in
 * password mode the eye button as well; both hide when the field empties. Taps on those two
 * buttons come back to onClick. There, clearing returns the field to masked mode, and the eye
 * button flips between masked and plain text, tracked by passwordChande.
 */
package com.beldetor.library.helper;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.beldetor.library.R;

public class LoginClearEditText implements View.OnClickListener {
    private Context context;
    private EditText editText;
    /**
     * Left-hand icon; it only changes through setDrawbleIconView.
     */
    private ImageView drawbleIconView;
    /**
     * Clear button, shown only while the field is not empty.
     */
    private ImageView drawbleDeleteView;
    /**
     * Eye button, shown only in password mode while the field has text.
     */
    private ImageView drawbleVisableView;
    /**
     * 显示自带控件
     */
    private View linearLayout;
    /**
     * 是否是密码
     */
    private boolean passwordDisplayTag;
    private String editTextHint;

    /**
     * 是否密码是否可见
     */
    private boolean passwordChande = false;

    /**
     * linearLayout must already contain the four child ids, since init runs here and dereferences
     * each lookup.
     */
    public LoginClearEditText(Context context, View linearLayout, boolean passwordDisplayTag, String editTextHint) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.passwordDisplayTag = passwordDisplayTag;
        this.editTextHint = editTextHint;
        init();
    }

    public void setDrawbleIconView(int resource) {
        drawbleIconView.setImageDrawable(context.getResources().getDrawable(resource));
    }

    /**
     * 初始化界面
     */
    private void init() {
        editText = (EditText) linearLayout.findViewById(R.id.editText);
        drawbleIconView = (ImageView) linearLayout.findViewById(R.id.drawbleIconView);
        drawbleDeleteView = (ImageView) linearLayout.findViewById(R.id.drawbleDeleteView);
        drawbleVisableView = (ImageView) linearLayout.findViewById(R.id.drawbleVisableView);


        editText.setHint(editTextHint);

        //设置密码是否可见
        if (passwordDisplayTag) {
            // A field that already holds text shows the eye at once, because the watcher only
            // fires on later edits.
            if (editText.length() > 0) {
                drawbleVisableView.setVisibility(View.VISIBLE);
            }
            // Class text plus the password variation masks the field from the start, which matches
            // passwordChande starting as false.
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        //设置输入框输入的变化
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") in onClick, so clearing hides
                // both buttons through the else branch.
                if (editText.length() > 0) {
                    if (passwordDisplayTag) {
                        drawbleVisableView.setVisibility(View.VISIBLE);
                    }
                    drawbleDeleteView.setVisibility(View.VISIBLE);
                } else {
                    drawbleDeleteView.setVisibility(View.GONE);
                    drawbleVisableView.setVisibility(View.GONE);
                }
            }
        });
        //设置控件点击监听
        drawbleDeleteView.setOnClickListener(this);
        drawbleVisableView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.drawbleDeleteView) {
            // Clearing also returns a password field to masked mode and the closed eye, so the
            // next eye tap reveals the text.
            editText.setText("");
            passwordChande = false;
            if (passwordDisplayTag) {
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // This also runs when not in password mode; the eye stays hidden there because the
            // emptied field hides it.
            drawbleVisableView.setImageDrawable(context.getResources().getDrawable(R.mipmap.btn_equip_setting_eye_off));
        } else if (id == R.id.drawbleVisableView) {
            // passwordChande false means the text is currently masked, so this tap reveals it.
            if (!passwordChande) {
                editText.setTransformationMethod((HideReturnsTransformationMethod.getInstance()));
                drawbleVisableView.setImageDrawable(context.getResources().getDrawable(R.mipmap.btn_equip_setting_eye_on));
            } else {
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                drawbleVisableView.setImageDrawable(context.getResources().getDrawable(R.mipmap.btn_equip_setting_eye_off));
            }
            //光标移到末尾
            editText.setSelection(editText.length());
            // Flipped only after the new mode is applied, so two taps starting from masked give
            // plain text, then masked again.
            passwordChande = !passwordChande;
        }
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Replaces only the reference: the watcher, hint and input type set in init stay on the
     * EditText found in the layout, while onClick and getEditText use the new one.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }
}

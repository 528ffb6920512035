/*
 * Shows a full-window text editor over a transparent background, filled from the arguments that
 * show() packs, with a horizontal colour strip under it. Picking a colour recolours the typed text
 * and is stored in colorCode, so done reports the last colour picked together with the text and
 * the isAdd flag passed in. Cancel and done both dismiss the dialog, and only done with non-empty
 * text calls the listener.
 */
package com.beldetor.lib.photo.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.lib.photo.R
import com.beldetor.lib.photo.adapter.ColorPickerAdapter

/**
 * Full-screen text input for a text block: the text is typed in the chosen colour, and "done"
 * hands text, colour and whether the block is new to the listener.
 */
class TextEditorDialogFragment : DialogFragment() {

    interface TextEditorListener {
        fun onDone(inputText: String, colorCode: Int, isAdd: Boolean)
    }

    /**
     * The listener is held only in this field and is not put in the arguments, so it has to be set
     * on the instance that show() returns.
     */
    private var textEditorListener: TextEditorListener? = null
    private var colorCode = Color.WHITE

    fun setOnTextEditorListener(listener: TextEditorListener?) {
        textEditorListener = listener
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window over the whole screen, swaps its background for a
        // transparent one and asks for the soft keyboard to be shown with it.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.libphoto_txt_fragment_add_text, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when the fragment was built without arguments, so it has to be
        // opened through show().
        val isAdd = requireArguments().getBoolean(EXTRA_IS_ADD)
        colorCode = requireArguments().getInt(EXTRA_COLOR_CODE)

        val etContent = view.findViewById<EditText>(R.id.etContent)!!
        etContent.setText(requireArguments().getString(EXTRA_INPUT_TEXT))
        etContent.setTextColor(colorCode)
        // The editor takes focus first, so the keyboard request below has a target view.
        etContent.requestFocus()
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(etContent, InputMethodManager.SHOW_IMPLICIT)

        val adapter = ColorPickerAdapter(requireContext())
        adapter.setOnColorPickerClickListener(object : ColorPickerAdapter.OnColorPickerClickListener {
            override fun onColorPickerClickListener(colorCode: Int) {
                // The outer field is named explicitly because the parameter of the same name
                // shadows it.
                this@TextEditorDialogFragment.colorCode = colorCode
                etContent.setTextColor(colorCode)
            }
        })
        val rvColors = view.findViewById<RecyclerView>(R.id.rvColors)!!
        rvColors.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvColors.setHasFixedSize(true)
        rvColors.adapter = adapter

        view.findViewById<TextView>(R.id.tvCancel)!!.setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<TextView>(R.id.tvOk)!!.setOnClickListener {
            // The keyboard is hidden through the editor's window token before the dialog is
            // dismissed.
            imm.hideSoftInputFromWindow(etContent.windowToken, 0)
            dismissAllowingStateLoss()
            // An empty text adds or changes nothing.
            val inputText = etContent.text.toString()
            if (inputText.isNotEmpty()) {
                textEditorListener?.onDone(inputText, colorCode, isAdd)
            }
        }
    }

    companion object {
        private const val TAG = "TextEditorDialogFragment"
        private const val EXTRA_IS_ADD = "extra_is_add"
        private const val EXTRA_INPUT_TEXT = "extra_input_text"
        private const val EXTRA_COLOR_CODE = "extra_color_code"

        /**
         * Packs mode, start text and colour into arguments, which the fragment keeps across
         * recreation, and returns the fragment so the caller can set its listener.
         */
        fun show(appCompatActivity: AppCompatActivity, isAdd: Boolean, inputText: String, colorCode: Int): TextEditorDialogFragment {
            val fragment = TextEditorDialogFragment()
            fragment.arguments = Bundle().apply {
                putBoolean(EXTRA_IS_ADD, isAdd)
                putString(EXTRA_INPUT_TEXT, inputText)
                putInt(EXTRA_COLOR_CODE, colorCode)
            }
            fragment.show(appCompatActivity.supportFragmentManager, TAG)
            return fragment
        }
    }
}

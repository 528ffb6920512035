/*
 * Shows the overall-description step of a vehicle inspection: the user writes the description
 * text, can answer a template questionnaire that builds that text, can state whether the car has
 * been in water, and then submits. Launch extras and the current user's flags set up the views.
 * viewModel.start then loads the saved remark, the water flag, the remark lines and the questions,
 * and results come back through the DMIntroNav callbacks loadComplete and loadFail. Question rows
 * and answer rows live together in the adapter's data list and are matched by question id.
 * Clicking an answer edits that list in place, adding or removing follow-up questions, and the
 * generate button is enabled only when every shown question has a checked answer. Submitting
 * collects the checked answers into selAnswerList and calls viewModel.submit; on success one of
 * two report screens opens with request code 134, and its OK result is passed back to this
 * screen's caller.
 */
package com.beldetor.detection.ui.dmintro

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beldetor.detection.R
import com.beldetor.detection.common.base.CommonBaseActivity
import com.beldetor.detection.common.utils.HtmlUtils
import com.beldetor.detection.common.utils.ImageUtils
import com.beldetor.detection.common.utils.ToastUtil
import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.common.view.ActivityHeaderHelper
import com.beldetor.detection.data.entity.detection.DetectionTemplateAChildItem
import com.beldetor.detection.data.entity.detection.DetectionTemplateAItem
import com.beldetor.detection.data.entity.detection.DetectionTemplateQChildItem
import com.beldetor.detection.data.entity.detection.DetectionTemplateQItem
import com.beldetor.detection.databinding.ActivityDetectionIntroBinding
import com.beldetor.detection.ui.dmprereport.DMPreviewReportActivity
import com.beldetor.detection.ui.dmresult.DMResultActivity
import com.beldetor.library.util.Utils
import com.beldetor.library.view.xui.dialog.LoadingDialog
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 说明：检测 综合描述
 */
class DMIntroActivity : CommonBaseActivity<ActivityDetectionIntroBinding, DMIntroVM>(), DMIntroNav {

    /**
     * One progress dialog is shared by loading and submitting. The observers, the fail and success
     * callbacks and onDestroy dismiss it, and onDestroy also sets it to null so later ?. calls
     * skip it.
     */
    private var loadingDialog: LoadingDialog? = null

    private lateinit var layoutAction: View
    private lateinit var tvBottom: TextView // 提交
    private lateinit var rvQuestion: RecyclerView //问答
    /**
     * Adapter over a flat list that mixes question rows (item type 1) with answer rows (item type
     * 2) carrying the same question id. It is built only in initQuestionListView when
     * showSaveAnswerBlock is set, so otherwise it stays null and is reached only through ?. or
     * after a data check.
     */
    private var adapterOfQuestion: BaseMultiItemQuickAdapter<DetectionTemplateQItem, BaseViewHolder>? =
        null
    private lateinit var tvCreateIntro: TextView // 生成综合描述
    private lateinit var tvClearContent: TextView // 清空内容
    private lateinit var etLog: EditText //综合描述（日志）
    private lateinit var llShuiPaoBlock: LinearLayout //水泡
    private lateinit var rgShuiPao: RadioGroup
    private lateinit var rbShuiPaoNo: RadioButton
    private lateinit var rbShuiPaoYes: RadioButton
    private lateinit var tvShuiPaoRemark: TextView //备注


    /**
     * Copied from the current user in bindView. It sets the water block's visibility and decides
     * whether the bottom button demands a yes/no choice before submitting.
     */
    private var showShuiPaoBlock = false //是否显示 水泡
    /**
     * Copied from the current user in bindView. When false, every questionnaire method returns
     * early, the adapter is never built and selAnswerList stays null when submitting.
     */
    private var showSaveAnswerBlock = false //是否显示问答及生成综合描述

    /**
     * Read from the launch extras. mapId only goes to viewModel.start, while carId also goes to
     * submit, to both report screens and into the temp-image prefix.
     */
    private var mapId: String? = null
    private var carId: String? = null

    /**
     * Full question template set by loadComplete. It is the source both for the first rows and for
     * follow-up questions that clickChildItem inserts later.
     */
    private var questionList: List<DetectionTemplateQItem>? = null
    /**
     * Rebuilt from scratch by each getSelAnswerList call as one entry per question with its
     * checked answers, then passed to viewModel.submit.
     */
    private var selAnswerList: MutableList<DetectionTemplateAItem>? = null


    override fun getContentView(): Int {
        return R.layout.activity_detection_intro
    }

    override fun initData() {}

    override fun bindView(savedInstanceState: Bundle?) {
        // Hands this activity to the view model first, before start is called further down.
        viewModel.onActivityCreated(this)

        // The dialog appears before the extras are read and stays up until an observer or loadFail
        // closes it.
        loadingDialog = Utils.createProgressDialog2(this, "加载中...")
        loadingDialog?.run {
            setMessage("加载中...")
            show()
        }

        if (intent != null) {
            if (intent.hasExtra("carId")) {
                carId = intent.getStringExtra("carId")
            }
            if (intent.hasExtra("mapId")) {
                mapId = intent.getStringExtra("mapId")
            }

        }

        // The remark and water flag taken from the extras only last until loadComplete, which
        // overwrites both with the loaded values.
        if (intent != null) {
            if (intent.hasExtra("remark")) {
                remark = intent.getStringExtra("remark")
            }
        }
        if (intent != null) {
            if (intent.hasExtra("iscarwaterin")) {
                iscarwaterin = intent.getStringExtra("iscarwaterin")
            }
        }

        // The user flags must be read before initView, which sets visibility from them, and before
        // start, which receives showShuiPaoBlock. Without a current user both flags stay false.
        val accountInfo = UserUtils.getCurrUser()
        accountInfo?.let {
            showShuiPaoBlock = it.showShuiPaoBlock
            showSaveAnswerBlock = it.showSaveAnswerBlock
        }

        // Any message from the view model closes the dialog before it is toasted; a null message
        // only closes the dialog.
        viewModel.snackbarText.observe(this) { s: String? ->
            loadingDialog?.dismiss()
            s?.let {
                ToastUtil.show(this@DMIntroActivity, it)
            }
        }
        // Only the end of loading closes the dialog; a true value leaves it as it is.
        viewModel.dataLoading.observe(this) { isLoading: Boolean ->
            if (!isLoading) {
                loadingDialog?.dismiss()
            }
        }

        initView()

        // Loading starts only after initView has bound the views that loadComplete writes to.
        viewModel.start(carId, mapId, showShuiPaoBlock)
        ActivityHeaderHelper(this).run {
            initHeader("综合描述", true)
        }
    }

    override fun loadComplete(
        detectionRemark: String?,
        isCarWaterIn: String?,
        remarkList: List<String>?,
        questionList: List<DetectionTemplateQItem>?
    ) {
        // Replaces the values read from the extras. questionList must be set before
        // initQuestionListView, which builds the rows from it. Dismissing the dialog is left to
        // the observers.
        this.remark = detectionRemark
        this.iscarwaterin = isCarWaterIn
        this.questionList = questionList

        initQuestionListView()
        // Sets the generate button from the first rows; it starts enabled only if every question
        // row already has a checked answer.
        updateCreateIntroLayout()

        // A saved remark fills the editor, with the cursor placed at its end.
        if (Utils.stringIsValid(remark) == true) {
            etLog.setText(Utils.toString(remark))
            etLog.setSelection(Utils.toString(remark).length)
        }
        // "1" checks yes and any other non-empty value checks no. With no value neither button is
        // checked, so submit will ask for a choice when the water block is shown.
        if (Utils.stringIsValid(iscarwaterin) == true) {
            val isYes : Boolean = iscarwaterin == "1"
            rbShuiPaoYes.setChecked(isYes)
            rbShuiPaoNo.setChecked(!isYes)
        }

        // Every remark line is followed by a newline, so the lines ["a", "b"] give "a\nb\n" in the
        // remark view.
        var msgs = ""
        if (Utils.listIsValid(remarkList) == true) {
            remarkList?.run {
                for (item in this) {
                    msgs += (Utils.toString(item) + "\n")
                }
            }
        }
        tvShuiPaoRemark.setText(Utils.toString(msgs))

    }

    /**
     * Closes the dialog and shows the message as an alert; whatever was already bound stays on
     * screen.
     */
    override fun loadFail(msg: String?) {
        loadingDialog?.dismiss()

        msg?.let {
            Utils.alert(this@DMIntroActivity, it)
        }
    }

    override fun submitNextSuccess(reportUrl: String?) {
        loadingDialog?.dismiss()

        // After a successful submission, the folder of ImageUtils.createTmpFile and the prefix
        // "detection_car_" + carId + "_" are passed to UserUtils.deleteDir.
        val errorImgPrefix = "detection_car_" + Utils.toString(carId) + "_"
        UserUtils.deleteDir(
            ImageUtils.createTmpFile(this).getParentFile(),
            errorImgPrefix
        )

        // Users flagged userSDK go to DMResultActivity with the formatted URL under "reportUrl".
        // Everyone else, including the case where no user is found, goes to
        // DMPreviewReportActivity with it under "url". Both screens use request code 134, which
        // onActivityResult checks.
        val userInfo = UserUtils.getCurrUser()
        if (userInfo != null && userInfo.userSDK) {
            startActivityForResult(
                Intent(this, DMResultActivity::class.java)
                    .putExtra("carId", carId)
                    .putExtra(
                        "reportUrl",
                        HtmlUtils.formatHtmlUrl(
                            this,
                            reportUrl
                        )
                    ), 134
            )
        } else {
            startActivityForResult(
                Intent(this, DMPreviewReportActivity::class.java)
                    .putExtra("carId", carId)
                    .putExtra(
                        "url",
                        HtmlUtils.formatHtmlUrl(
                            this,
                            reportUrl
                        )
                    ), 134
            )
        }
    }

    /**
     * Closes the dialog and alerts the message. The entered text and choices are kept, so the user
     * can submit again.
     */
    override fun submitNextFail(msg: String?) {
        loadingDialog?.dismiss()

        msg?.let {
            Utils.alert(this@DMIntroActivity, it)
        }
    }


    /**
     * 初始化视图
     */
    private fun initView() {
        layoutAction = findViewById(R.id.layoutAction)
        tvBottom = findViewById(R.id.tvBottom)
        rvQuestion = findViewById(R.id.rvQuestion)
        tvCreateIntro = findViewById(R.id.tvCreateIntro)
        tvClearContent = findViewById(R.id.tvClearContent)
        etLog = findViewById(R.id.etLog)
        llShuiPaoBlock = findViewById(R.id.llShuiPaoBlock)
        rgShuiPao = findViewById(R.id.rgShuiPao)
        rbShuiPaoNo = findViewById(R.id.rbShuiPaoNo)
        rbShuiPaoYes = findViewById(R.id.rbShuiPaoYes)
        tvShuiPaoRemark = findViewById(R.id.tvShuiPaoRemark)

        // The questionnaire list and the generate button follow showSaveAnswerBlock, and the water
        // block follows showShuiPaoBlock. The clear button and the editor are always shown.
        rvQuestion.setVisibility(if (showSaveAnswerBlock) View.VISIBLE else View.GONE)
        tvCreateIntro.setVisibility(if (showSaveAnswerBlock) View.VISIBLE else View.GONE)
        llShuiPaoBlock.setVisibility(if (showShuiPaoBlock) View.VISIBLE else View.GONE)

        tvBottom.setText("下一步")

        tvCreateIntro.setOnClickListener(View.OnClickListener {
            createIntro()
        })

        tvClearContent.setOnClickListener(View.OnClickListener {
            etLog.setText("")
        })

        // Submission runs in a fixed order: check the water choice, rebuild selAnswerList, show
        // the dialog, then call the view model.
        tvBottom.setOnClickListener(View.OnClickListener {

            // Stays null when the water block is hidden, so the view model then receives null
            // rather than false.
            var isNeedShuiPao: Boolean? = null
            if (showShuiPaoBlock) {
                // When the block is shown and neither radio button is checked, submission stops
                // with a toast and no dialog appears.
                if (!rbShuiPaoYes.isChecked() && !rbShuiPaoNo.isChecked()) {
                    ToastUtil.show(this@DMIntroActivity, "亲，请选择车辆是否曾进水！")
                    return@OnClickListener
                }
                isNeedShuiPao = rbShuiPaoYes.isChecked()
            }

            if (showSaveAnswerBlock) {
                // Called only to refresh selAnswerList from the current checks; the description
                // text it returns is discarded here.
                getSelAnswerList()
            }

            loadingDialog?.run {
                setMessage("提交中...")
                show()
            }

            // The editor text is sent exactly as typed, untrimmed, even when it is empty.
            viewModel.submit(
                Utils.toString(carId),
                etLog.getText().toString(),
                isNeedShuiPao,
                showSaveAnswerBlock,
                selAnswerList
            )
        })
    }


    /**
     * Both hold string values: first from the extras in bindView, then replaced in loadComplete.
     * iscarwaterin equal to "1" means yes.
     */
    private var remark: String? = null
    private var iscarwaterin: String? = null


    /**
     * 初始化问题列表
     */
    private fun initQuestionListView() {
        if (!showSaveAnswerBlock) {
            return
        }

        // On the first build, a question appears if is_relation_show is 0 or it is already marked
        // local_show. Each shown question is then marked shown, given row type 1 and followed by
        // its answer rows.
        val datas = mutableListOf<DetectionTemplateQItem>()
        if (Utils.listIsValid(questionList)) {
            for (item in questionList!!) {
                // Questions with any other is_relation_show value stay hidden until an answer
                // linked to them is checked in clickChildItem.
                if (item.is_relation_show == 0 || item.local_show) {
                    item.local_show = true

                    item.local_itemType = 1
                    datas.add(item)

                    val childs = buildItemOfChildList(item)
                    datas.addAll(childs)
                }
            }
        }
        // Type 1 rows use the question layout and show question_name. Type 2 rows use the child
        // layout with three slots, A, B and C, for the up to three answers a row can hold.
        adapterOfQuestion =
            object : BaseMultiItemQuickAdapter<DetectionTemplateQItem, BaseViewHolder>(datas) {

                init {
                    addItemType(1, R.layout.item_detection_intro_question)
                    addItemType(2, R.layout.item_detection_intro_question_child)
                }

                // The row type is read from the view holder, which BaseMultiItemQuickAdapter takes
                // from each item's getItemType; layouts 1 and 2 were registered in init.
                override fun convert(helper: BaseViewHolder, item: DetectionTemplateQItem?) {
                    when (helper.getItemViewType()) {
                        1 -> {
                            helper.getView<TextView>(R.id.tvTitle)?.run {
                                setText(Utils.toString(item?.question_name))
                            }
                        }

                        2 -> {
                            val llA = helper.getView<View>(R.id.llA)
                            val ivCheckA = helper.getView<ImageView>(R.id.ivCheckA)
                            val tvContentA = helper.getView<TextView>(R.id.tvContentA)
                            val llB = helper.getView<View>(R.id.llB)
                            val ivCheckB = helper.getView<ImageView>(R.id.ivCheckB)
                            val tvContentB = helper.getView<TextView>(R.id.tvContentB)
                            val llC = helper.getView<View>(R.id.llC)
                            val ivCheckC = helper.getView<ImageView>(R.id.ivCheckC)
                            val tvContentC = helper.getView<TextView>(R.id.tvContentC)

                            if (Utils.listIsValid(item?.answerlist) == true) {

                                // Slot A is used when the row has at least one answer; slots B and
                                // C need more than one and more than two answers. A used slot
                                // shows the selected or normal icon and text color according to
                                // local_checked.
                                val isEnableA = item!!.answerlist!!.size > 0
                                val childA: DetectionTemplateQChildItem? =
                                    if (isEnableA) item.answerlist!![0] else null
                                ivCheckA?.run {
                                    setVisibility(if (isEnableA) View.VISIBLE else View.GONE)
                                    setImageResource(if (childA?.local_checked == true) R.mipmap.det_sel_selected else R.mipmap.det_sel_normal)
                                }
                                tvContentA?.run {
                                    setVisibility(if (isEnableA) View.VISIBLE else View.GONE)
                                    setText(Utils.toString(childA?.answer_name))
                                    setTextColor(
                                        ContextCompat.getColor(
                                            this@DMIntroActivity,
                                            if (childA?.local_checked == true) R.color.detection_intro_selected else R.color.detection_intro_normal
                                        )
                                    )
                                }
                                llA?.run {
                                    // The answer object is stored as the view's tag so the shared
                                    // click code can read back which answer was tapped. An unused
                                    // slot gets no listener.
                                    setTag(childA)
                                    setOnClickListener(if (isEnableA) View.OnClickListener { v ->
                                        try {
                                            clickChildItem(v?.getTag() as DetectionTemplateQChildItem?)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    } else null)
                                }

                                // Slot B works like A but for the second answer of the row.
                                val isEnableB = item.answerlist!!.size > 1
                                val childB: DetectionTemplateQChildItem? =
                                    if (isEnableB) item.answerlist!![1] else null
                                ivCheckB?.run {
                                    setVisibility(if (isEnableB) View.VISIBLE else View.GONE)
                                    setImageResource(if (childB?.local_checked == true) R.mipmap.det_sel_selected else R.mipmap.det_sel_normal)
                                }
                                tvContentB?.run {
                                    setVisibility(if (isEnableB) View.VISIBLE else View.GONE)
                                    setText(Utils.toString(childB?.answer_name))
                                    setTextColor(
                                        ContextCompat.getColor(
                                            this@DMIntroActivity,
                                            if (childB?.local_checked == true) R.color.detection_intro_selected else R.color.detection_intro_normal
                                        )
                                    )
                                }
                                llB?.run {
                                    setTag(childB)
                                    setOnClickListener(if (isEnableB) View.OnClickListener { v ->
                                        try {
                                            clickChildItem(v?.getTag() as DetectionTemplateQChildItem?)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    } else null)
                                }

                                // Slot C is only filled when a row holds three answers, and
                                // buildItemOfChildList produces such a row only for questions with
                                // exactly three answers.
                                val isEnableC = item.answerlist!!.size > 2
                                val childC: DetectionTemplateQChildItem? =
                                    if (isEnableC) item.answerlist!![2] else null
                                ivCheckC?.run {
                                    setVisibility(if (isEnableC) View.VISIBLE else View.GONE)
                                    setImageResource(if (childC?.local_checked == true) R.mipmap.det_sel_selected else R.mipmap.det_sel_normal)
                                }
                                tvContentC?.run {
                                    setVisibility(if (isEnableC) View.VISIBLE else View.GONE)
                                    setText(Utils.toString(childC?.answer_name))
                                    setTextColor(
                                        ContextCompat.getColor(
                                            this@DMIntroActivity,
                                            if (childC?.local_checked == true) R.color.detection_intro_selected else R.color.detection_intro_normal
                                        )
                                    )
                                }
                                llC?.run {
                                    setTag(childC)
                                    setOnClickListener(if (isEnableC) View.OnClickListener { v ->
                                        try {
                                            clickChildItem(v?.getTag() as DetectionTemplateQChildItem?)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    } else null)
                                }
                            }
                        }
                    }
                }

            }
        rvQuestion.setLayoutManager(LinearLayoutManager(this))
        rvQuestion.setNestedScrollingEnabled(false)
        rvQuestion.setAdapter(adapterOfQuestion)
    }

    /**
     * 构造回答的集合
     */
    private fun buildItemOfChildList(question: DetectionTemplateQItem): MutableList<DetectionTemplateQItem> {
        val datas = mutableListOf<DetectionTemplateQItem>()
        if (!showSaveAnswerBlock) {
            return datas
        }

        if (Utils.listIsValid(question.answerlist) == true) {
            // Answers are split into rows: three or fewer give one row holding all of them, and
            // more give rows of two, rounding up. For example, 3 answers give [0,1,2], 4 give
            // [0,1],[2,3], and 5 give [0,1],[2,3],[4].
            val size = question.answerlist!!.size
            val count =
                if (size > 3 && size % 2 != 0) (size / 2 + 1) else if (size > 3 && size % 2 == 0) (size / 2) else 1;
            if (count == 1) {
                // Each answer row is a new item carrying the question's id, code and type, so a
                // lookup by id finds the question row and its answer rows together.
                val item = DetectionTemplateQItem()
                item.id = question.id
                item.question_code = question.question_code
                item.question_type = question.question_type
                item.local_itemType = 2
                item.answerlist = mutableListOf<DetectionTemplateQChildItem>()

                val indexA = 0
                if (size > indexA) {
                    // The answer objects themselves get the question's answer_type and are added
                    // by reference, so checks made through the rows also change the same objects
                    // in questionList.
                    question.answerlist!![indexA].local_answer_type = question.answer_type
                    item.answerlist?.add(question.answerlist!![indexA])
                }

                val indexB = 0 + 1
                if (size > indexB) {
                    question.answerlist!![indexB].local_answer_type = question.answer_type
                    item.answerlist?.add(question.answerlist!![indexB])
                }

                val indexC = 0 + 2
                if (size > indexC) {
                    question.answerlist!![indexC].local_answer_type = question.answer_type
                    item.answerlist?.add(question.answerlist!![indexC])
                }

                datas.add(item)
            } else {
                for (i in 0 until count) {
                    val item = DetectionTemplateQItem()
                    item.id = question.id
                    item.question_code = question.question_code
                    item.question_type = question.question_type
                    item.local_itemType = 2
                    item.answerlist = mutableListOf<DetectionTemplateQChildItem>()

                    val indexA = i * 2 + 0
                    if (size > indexA) {
                        question.answerlist!![indexA].local_answer_type = question.answer_type
                        item.answerlist?.add(question.answerlist!![indexA])
                    }

                    val indexB = i * 2 + 1
                    if (size > indexB) {
                        question.answerlist!![indexB].local_answer_type = question.answer_type
                        item.answerlist?.add(question.answerlist!![indexB])
                    }

                    datas.add(item)
                }
            }
        }
        return datas
    }

    /**
     * 点击回答内容
     *
     * @param clickChildItem
     */
    fun clickChildItem(clickChildItem: DetectionTemplateQChildItem?) {
        if (!showSaveAnswerBlock) {
            return
        }

        // Needs a tapped answer with a question_id and a loaded question list; otherwise only the
        // button state is refreshed.
        if (clickChildItem != null && !Utils.stringIsNullOrEmpty(clickChildItem.question_id) && Utils.listIsValid(
                questionList
            )
        ) {
            if (!Utils.listIsValid(adapterOfQuestion?.data)) {
                updateCreateIntroLayout()
                return
            }

            // For answer_type 2, tapping a checked answer unchecks it. Every other tap ends with
            // the answer checked, so tapping an already checked answer of another type keeps it
            // checked.
            val isReverseChecked: Boolean =
                !(clickChildItem.local_answer_type == 2 && clickChildItem.local_checked)

            val relatedQuestionId: String = Utils.toString(clickChildItem.relation_question_id)
            val answer_group: String = Utils.toString(clickChildItem.answer_group)

            // Before checking, other answers of the same question are cleared. Types other than 2
            // clear all of them, while type 2 clears only answers from a different answer_group.
            // So type-2 answers sharing a group can be checked together, for example two answers
            // in group "a" but not one in "a" and one in "b".
            if (isReverseChecked) {
                for (item in adapterOfQuestion!!.data) {
                    if (item.getItemType() == 2 && Utils.toString(item.id) == Utils.toString(
                            clickChildItem.question_id
                        ) && Utils.listIsValid(item.answerlist) == true
                    ) {
                        for (temp in item.answerlist!!) {
                            if (clickChildItem.local_answer_type == 2) {
                                if (Utils.toString(temp.answer_group) != answer_group) {
                                    temp.local_checked = false
                                }
                            } else {
                                temp.local_checked = false
                            }
                        }
                    }
                }
            }

            clickChildItem.local_checked = isReverseChecked
            adapterOfQuestion?.notifyDataSetChanged()

            // Each related question id of this question's answers goes into enableList, and also
            // into disabledList when that answer is checked. enableList minus disabledList leaves
            // the follow-ups whose triggering answer is no longer checked.
            val enableList = mutableListOf<String>()
            val disabledList = mutableListOf<String>()
            for (item in adapterOfQuestion!!.data) {
                if (item.getItemType() == 2 && Utils.toString(item.id) == Utils.toString(
                        clickChildItem.question_id
                    ) && Utils.listIsValid(item.answerlist) == true
                ) {
                    for (temp in item.answerlist!!) {
                        if (Utils.stringIsValid(temp.relation_question_id) == true) {
                            if (!enableList.contains(temp.relation_question_id)) {
                                enableList.add(
                                    Utils.toString(
                                        temp.relation_question_id
                                    )
                                )
                            }

                            if (temp.local_checked && !disabledList.contains(temp.relation_question_id)) {
                                disabledList.add(Utils.toString(temp.relation_question_id))
                            }
                        }
                    }
                }
            }
            if (Utils.listIsValid(disabledList) == true) {
                enableList.removeAll(disabledList)
            }
            // Every row with such an id, question row and answer rows alike, has its answers
            // unchecked and is removed. Example: answer A leads to Q5 and answer B has no link;
            // checking B (type 1) clears A, so Q5 ends up only in enableList and its rows are
            // removed.
            if (Utils.listIsValid(enableList) == true) {
                var isRemoveItemSuccess = false
                for (temp in enableList) {
                    if (Utils.stringIsValid(temp) == true) {
                        val it = adapterOfQuestion!!.data.iterator()
                        while (it.hasNext()) {
                            val item = it.next()
                            if (Utils.toString(item.id) == temp) {
                                if (Utils.listIsValid(item.answerlist) == true) {
                                    for (temp2 in item.answerlist!!) {
                                        temp2.local_checked = false
                                    }
                                }
                                // Rows are removed through the iterator because the loop walks the
                                // same list it changes.
                                it.remove()
                                isRemoveItemSuccess = true
                            }
                        }
                    }
                }
                if (isRemoveItemSuccess) {
                    adapterOfQuestion?.notifyDataSetChanged()
                }
            }

            // A newly checked answer with a follow-up inserts that question, unless a row with its
            // id is already in the list.
            if (isReverseChecked == true && Utils.stringIsNullOrEmpty(relatedQuestionId) == false) {
                var isExist = false
                for (item in adapterOfQuestion!!.data) {
                    if (Utils.toString(item.id) == relatedQuestionId) {
                        isExist = true
                        break
                    }
                }
                if (isExist) {
                    updateCreateIntroLayout()
                    return
                }

                //新增
                val datas = mutableListOf<DetectionTemplateQItem>()
                // The follow-up comes from questionList and gets answer rows built the same way as
                // in the first build.
                for (question in questionList!!) {
                    if (Utils.toString(question.id) == relatedQuestionId) {
                        question.local_itemType = 1
                        datas.add(question)

                        val childs = buildItemOfChildList(question)
                        datas.addAll(childs)

                        break
                    }
                }

                // The loop keeps the last row with the clicked question's id, which is its final
                // answer row, so the follow-up lands directly below the clicked question. If no
                // such row is found, nothing is inserted.
                var index = -1
                for (i in adapterOfQuestion!!.data.indices) {
                    val item = adapterOfQuestion!!.data[i]
                    if (Utils.toString(item.id) == Utils.toString(clickChildItem.question_id)) {
                        index = i
                    }
                }
                if (index >= 0) {
                    adapterOfQuestion!!.data.addAll(index + 1, datas)
                    adapterOfQuestion!!.notifyItemRangeInserted(index + 1, datas.size)
                }

                updateCreateIntroLayout()
                return
            } else {
                updateCreateIntroLayout()
                return
            }
        }

        updateCreateIntroLayout()
        return
    }

    /**
     * Enables and restyles the generate button from isEnabledOfTvCreateIntro. It runs after the
     * load and after each click, so the button's look follows the current checks.
     */
    private fun updateCreateIntroLayout() {
        if (!showSaveAnswerBlock) {
            return
        }

        val isEnable = isEnabledOfTvCreateIntro()
        tvCreateIntro.setEnabled(isEnable)
        tvCreateIntro.setTextColor(
            ContextCompat.getColor(
                this@DMIntroActivity,
                if (isEnable) R.color.detection_create_intro_enable else R.color.detection_create_intro_disabled
            )
        )
        tvCreateIntro.setBackgroundResource(if (isEnable) R.drawable.detection_create_intro_enable else R.drawable.detection_create_intro_disabled)
    }

    /**
     * 获取生成综合描述是否能点击
     *
     * @return
     */
    private fun isEnabledOfTvCreateIntro(): Boolean {
        if (!showSaveAnswerBlock) {
            return false
        }

        if (!Utils.listIsValid(questionList) == true || !Utils.listIsValid(
                adapterOfQuestion?.data
            ) == true
        ) {
            return false
        }

        // Compares the count of distinct question-row ids with the count of distinct question_ids
        // among checked answers; equal, non-zero counts enable the button. Example: rows for Q1,
        // Q2 and Q5 with checks only in Q1 and Q2 give 3 against 2, so the button is disabled.
        // Only the counts are compared, not the ids themselves.
        val questionIds = mutableListOf<String>()
        for (item in adapterOfQuestion!!.data) {
            if (item.getItemType() == 1) {
                if (!questionIds.contains(Utils.toString(item.id))) {
                    questionIds.add(Utils.toString(item.id))
                }
            }
        }
        val sourceIds = mutableListOf<String>()
        for (item in adapterOfQuestion!!.data) {
            if (item.getItemType() == 2 && Utils.listIsValid(item.answerlist) == true) {
                for (temp in item.answerlist!!) {
                    if (temp.local_checked == true && !sourceIds.contains(
                            Utils.toString(
                                temp.question_id
                            )
                        )
                    ) {
                        sourceIds.add(Utils.toString(temp.question_id))
                    }
                }
            }
        }
        if (Utils.listIsValid(questionIds) == true && questionIds.size == sourceIds.size) {
            return true
        }

        return false
    }

    /**
     * 生成综合描述
     */
    private fun createIntro() {
        if (!showSaveAnswerBlock) {
            return
        }

        val desc = getSelAnswerList()
        // Nothing happens when no checked answer produced text. Existing non-blank editor text is
        // replaced only after the user confirms the dialog.
        if (Utils.stringIsValid(desc) == true) {
            if (Utils.stringIsValid(etLog.getText().toString().trim()) == true) {
                Utils.fullAlert(this, "是否替换综合描述？", object : Utils.AlertFullCallback {
                    override fun okAlert() {
                        etLog.setText(Utils.toString(desc))
                    }

                    override fun cancelAlert() {}
                })
            } else {
                etLog.setText(Utils.toString(desc))
            }
        }
    }

    private fun getSelAnswerList(): String {
        // The list is reset before the early returns, so a call with no rows leaves it empty
        // instead of holding earlier answers.
        selAnswerList = mutableListOf<DetectionTemplateAItem>()

        if (!showSaveAnswerBlock) {
            return ""
        }

        if (!Utils.listIsValid(questionList) == true || !Utils.listIsValid(
                adapterOfQuestion?.data
            ) == true
        ) {
            return ""
        }

        var wgDesc = ""
        var nsDesc = ""
        var gjDesc = ""
        var fdDesc = ""
        val fullDesc = StringBuffer()

        // Each checked answer appends its answer_value plus a full-width semicolon to the buffer
        // for its question_type, 1 to 4. Other types add no text but still reach selAnswerList,
        // and empty values add nothing.
        for (item in adapterOfQuestion!!.data) {
            if (item.getItemType() == 2 && Utils.listIsValid(item.answerlist) == true) {
                for (temp in item.answerlist!!) {
                    if (temp.local_checked == true) {
                        when (item.question_type) {
                            1 -> {
                                wgDesc += (if (Utils.stringIsValid(temp.answer_value) == true) Utils.toString(
                                    temp.answer_value
                                ) + "；" else "")
                            }

                            2 -> {
                                nsDesc += (if (Utils.stringIsValid(temp.answer_value) == true) Utils.toString(
                                    temp.answer_value
                                ) + "；" else "")
                            }

                            3 -> {
                                gjDesc += (if (Utils.stringIsValid(temp.answer_value) == true) Utils.toString(
                                    temp.answer_value
                                ) + "；" else "")
                            }

                            4 -> {
                                fdDesc += (if (Utils.stringIsValid(temp.answer_value) == true) Utils.toString(
                                    temp.answer_value
                                ) + "；" else "")
                            }
                        }

                        // Answers are grouped by question. An existing entry is found by
                        // question_id and gets this answer appended unless its id is already
                        // there; otherwise a new entry is created with this row's id and code.
                        var existAItem: DetectionTemplateAItem? = null
                        if (Utils.listIsValid(selAnswerList) == true) {
                            for (temp2 in selAnswerList!!) {
                                if (Utils.toString(temp2.question_id) == Utils.toString(
                                        temp.question_id
                                    )
                                ) {
                                    existAItem = temp2
                                    break
                                }
                            }
                        }
                        if (existAItem != null) {
                            //答案集合（needSaveAnswerChildItem）

                            var isExist = false
                            if (Utils.listIsValid(existAItem.answer_list) == true) {
                                for (tempChild in existAItem.answer_list!!) {
                                    if (Utils.toString(tempChild.answer_id) == temp.id) {
                                        isExist = true
                                        break
                                    }
                                }
                            }
                            if (isExist == false) {
                                if (existAItem.answer_list == null) {
                                    existAItem.answer_list = mutableListOf<DetectionTemplateAChildItem>()
                                }
                                val needSaveAnswerChildItem = DetectionTemplateAChildItem()
                                needSaveAnswerChildItem.answer_id = temp.id
                                needSaveAnswerChildItem.answer_code = temp.answer_code
                                existAItem.answer_list!!.add(needSaveAnswerChildItem)
                            }
                        } else {
                            //回答集合item（needSaveAnswerItem）

                            //答案集合（needSaveAnswerChildItem）
                            val needSaveAnswerChildItem = DetectionTemplateAChildItem()
                            needSaveAnswerChildItem.answer_id = temp.id
                            needSaveAnswerChildItem.answer_code = temp.answer_code

                            val needSaveAnswerItem = DetectionTemplateAItem()
                            needSaveAnswerItem.question_id = item.id
                            needSaveAnswerItem.question_code = item.question_code
                            needSaveAnswerItem.answer_list =
                                mutableListOf<DetectionTemplateAChildItem>()
                            needSaveAnswerItem.answer_list?.add(needSaveAnswerChildItem)
                            selAnswerList?.add(needSaveAnswerItem)
                        }
                    }
                }
            }
        }

        // Sections follow the fixed order of types 1, 2, 3 and 4, each on its own line with its
        // trailing semicolon trimmed. Example: type-1 values X and Y give "X；Y；", which is written
        // as the type-1 label, then "X；Y" and a newline.
        if (Utils.stringIsValid(wgDesc) == true) {
            fullDesc.append("外观：" + removeEndChar(wgDesc) + "\n")
        }
        if (Utils.stringIsValid(nsDesc) == true) {
            fullDesc.append("内饰：" + removeEndChar(nsDesc) + "\n")
        }
        if (Utils.stringIsValid(gjDesc) == true) {
            fullDesc.append("骨架：" + removeEndChar(gjDesc) + "\n")
        }
        if (Utils.stringIsValid(fdDesc) == true) {
            fullDesc.append("发动机：" + removeEndChar(fdDesc) + "\n")
        }

        return fullDesc.toString()
    }

    /**
     * Drops a single trailing full-width or ASCII semicolon. An empty string passes through
     * unchanged because endsWith fails for it.
     */
    private fun removeEndChar(temp: String): String {
        var temp = temp
        try {
            if (temp.endsWith("；") || temp.endsWith(";")) {
                temp = temp.substring(0, temp.length - 1)
            }
            return temp
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return temp
    }


    override fun onRestart() {
        super.onRestart()
    }

    /**
     * Back always asks for confirmation before finishing; cancelling keeps the screen and its
     * edits.
     */
    override fun onBackPressed() {
        Utils.fullAlert(this, "亲，确定要放弃更改吗？", object : Utils.AlertFullCallback {
            override fun okAlert() {
                finish()
            }

            override fun cancelAlert() {}
        })
    }

    /**
     * Request 134 covers both report screens. An OK result is passed unchanged to this screen's
     * caller and the screen closes; any other result leaves it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 134 && resultCode == Activity.RESULT_OK) {
            this.setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    /**
     * Closes the dialog so none stays attached to the finished activity, and detaches both
     * observers before the base class is torn down.
     */
    override fun onDestroy() {
        loadingDialog?.dismiss()
        loadingDialog = null

        viewModel.snackbarText.removeObservers(this)
        viewModel.dataLoading.removeObservers(this)

        super.onDestroy()
    }

    override fun providerVMClass(): Class<DMIntroVM> {
        return DMIntroVM::class.java
    }
}

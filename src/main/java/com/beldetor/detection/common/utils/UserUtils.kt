/*
 * Keeps the logged-in account and its bearer token in shared preferences behind an in-memory
 * cache, and keeps each user's inspection data in a local xUtils database. Template definitions
 * (template, modules, items, defects) are written per user by saveTemplate, while a user's answers
 * (module states, item rows, image records, defect rows) are also keyed by car ID.
 * getDetectionTemplate and getDetectionTemplateModule merge the two sets into one tree. The sync
 * methods write a tree back into the answer tables with localState 0, and the dot and non-dot save
 * methods store one item's answers with localState 1, which getDetectionTemplateWithLocal
 * collects. Most data methods read the current account first and return early when its user name,
 * the template code or the car ID is not valid, so saveUser must have run before them.
 */
package com.beldetor.detection.common.utils

import android.app.Activity
import android.content.Intent
import com.beldetor.detection.data.entity.Account
import com.beldetor.detection.data.entity.detection.DetectionTemplate
import com.beldetor.detection.data.entity.detection.DetectionTemplateModule
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItem
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItemDefect
import com.beldetor.detection.data.entity.detection.DetectionTemplateModuleItemPri
import com.beldetor.detection.data.entity.detection.DetectionTemplateModulePri
import com.beldetor.detection.data.entity.detection.DetectionUserModuleItem
import com.beldetor.detection.data.entity.detection.DetectionUserModuleItemDefect
import com.beldetor.detection.data.entity.detection.DetectionUserModuleItemImgDefect
import com.beldetor.detection.data.entity.detection.DetectionUserModuleState
import com.beldetor.library.base.ContextHolder
import com.beldetor.library.db.Databases
import com.beldetor.library.util.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.modelmapper.ModelMapper
import org.xutils.db.sqlite.WhereBuilder
import java.io.File

/**
 * Being a Kotlin object, it holds a single cwUserInfo for the whole process, so every caller sees
 * the same cached account.
 */
object UserUtils {
    /**
     * Preference key holding the Account as Gson JSON; written by saveUser and updateUser, read by
     * currentUser, and removed by logout.
     */
    private val USER_KEY = "account_info"
    /**
     * Preference key holding the token already prefixed with "Bearer " by saveUserToken; logout
     * removes it.
     */
    private val USER_TOKEN_KEY = "account_token"

    //检测项目最后更新时间缓存key前缀
    private val USER_DETECTION_TEMPLATE_LAST_UPDATE_TIME = "account_detection_template_last_update_time_"

    //检测模板权限价格缓存key前缀
    private val USER_DETECTION_PRI = "account_detection_pri_"

    /**
     * Request code passed to startActivityForResult by doLoginProcess; the login screen's result
     * reaches the calling activity's onActivityResult with this value, 200.
     */
    private val LOGIN_CODE = 200

    /**
     * Cached account shared by both getCurrUser overloads; null means it has not been loaded yet
     * or was reset by saveUser or logout, and the next getCurrUser call then reads preferences
     * again.
     */
    private var cwUserInfo: Account? = null


    /**
     * Reads preferences only when nothing is cached, so after a direct preference write the old
     * account stays visible until saveUser, updateUser or logout resets or reloads the cache.
     */
    fun getCurrUser(): Account? {
        if (UserUtils.cwUserInfo == null) {
            // When preferences hold no valid account this stores null again, so every later call
            // repeats the read until an account appears.
            UserUtils.cwUserInfo = UserUtils.currentUser
        }
        return UserUtils.cwUserInfo
    }

    /**
     * 获取本地账户缓存信息
     *
     * @param mandatory 是否重新获取，刷新最新
     * @return 账户信息
     */
    fun getCurrUser(mandatory: Boolean): Account? {
        // With mandatory true the cache is refreshed even when already filled; with false this
        // behaves exactly like the overload above.
        if (mandatory || UserUtils.cwUserInfo == null) {
            UserUtils.cwUserInfo = UserUtils.currentUser
        }
        return UserUtils.cwUserInfo
    }

    /**
     * 获取本地账户缓存信息
     *
     * @return 账户信息
     */
    private val currentUser: Account?
        get() {
            // The raw JSON is read each time the property is accessed; no cache is used here,
            // which is why isLogin always sees the stored value.
            val value = SharedPreferencesUtils.getValue(ContextHolder.getContext(), UserUtils.USER_KEY)
            if (Utils.stringIsValid(value)) {
                // Gson builds a new Account from the JSON written by saveUser or updateUser, so
                // each access returns a fresh object.
                return Gson().fromJson<Account>(value, Account::class.java)
            }
            return null
        }

    /**
     * 执行登录流程
     *
     * @param context 当前页面
     * @param clazz   登录页面
     * @return 是否已登录
     */
    fun doLoginProcess(context: Activity, clazz: Class<*>): Boolean {
        // Uses isLogin, which reads preferences directly rather than the cached account.
        if (!UserUtils.isLogin()) {
            val intent = Intent(context, clazz)
            // The method returns false right after starting the login screen, so callers have to
            // wait for the activity result before treating the user as logged in.
            context.startActivityForResult(intent, UserUtils.LOGIN_CODE)
            return false
        }
        return true
    }

    /**
     * 本地账户是否已登录
     *
     * @return
     */
    fun isLogin(): Boolean {
        // Logged in means a stored account whose user_name passes Utils.stringIsValid; an account
        // saved without a user name counts as logged out.
        val account = UserUtils.currentUser
        return Utils.stringIsValid(account?.user_name)
    }

    /**
     * 保存本地账户
     *
     * @param responseInfo 账户信息
     */
    fun saveUser(responseInfo: Account) {
        // The cached account is cleared after the write, so the next getCurrUser() reads the new
        // account from storage.
        SharedPreferencesUtils.putValue(ContextHolder.getContext(), UserUtils.USER_KEY, Gson().toJson(responseInfo))
        UserUtils.cwUserInfo = null
    }

    /**
     * 更新本地账户
     *
     * @param responseInfo 账户信息
     */
    fun updateUser(responseInfo: Account) {
        // The old value is removed before the new JSON is written, and the cache is reloaded right
        // after so callers see the new account at once, unlike saveUser, which only clears the
        // cache.
        SharedPreferencesUtils.removeData(ContextHolder.getContext(), UserUtils.USER_KEY)
        SharedPreferencesUtils.putValue(ContextHolder.getContext(), UserUtils.USER_KEY, Gson().toJson(responseInfo))
        UserUtils.getCurrUser(true)
    }

    /**
     * 退出本地账户登录
     */
    fun logout(): Boolean {
        // Each preference key is first overwritten with an empty string and then removed, token
        // before account.
        SharedPreferencesUtils.putValue(ContextHolder.getContext(), UserUtils.USER_TOKEN_KEY, "")
        SharedPreferencesUtils.removeData(ContextHolder.getContext(), UserUtils.USER_TOKEN_KEY)
        SharedPreferencesUtils.putValue(ContextHolder.getContext(), UserUtils.USER_KEY, "")
        SharedPreferencesUtils.removeData(ContextHolder.getContext(), UserUtils.USER_KEY)
        // The forced reload runs after both keys are gone, and the cache is then set to null
        // whatever the reload returned, so the next getCurrUser reads preferences again.
        UserUtils.getCurrUser(true)
        UserUtils.cwUserInfo = null
        return true
    }

    

    /**
     * 获取当前本地账户登录标记
     *
     * @return
     */
    fun getSessionId(): String {
        //当前账户
        val account = UserUtils.getCurrUser()
        return ""
    }

    /**
     * 获取当前本地账户ID
     *
     * @return
     */
    fun getUserId(): String? {
        //当前账户
        val account = UserUtils.getCurrUser()
        // Returns user_name, which is also the value stored as localUserId on every database row
        // this object writes, so it is the key that separates one user's data from another's.
        return if (account != null) account.user_name else ""
    }

    /**
     * 获取当前本地账户名称
     *
     * @return
     */
    fun getUserName(): String? {
        //当前账户
        val account = UserUtils.getCurrUser()
        // Same lookup as getUserId but returns real_name; both give an empty string when no
        // account is stored.
        return if (account != null) account.real_name else ""
    }

    fun saveUserToken(token: String) {
        // Example: token "abc123" is stored as "Bearer abc123", so the value read back by
        // getUserToken already carries the scheme prefix.
        val pre = "Bearer "
        SharedPreferencesUtils.putValue(ContextHolder.getContext(), UserUtils.USER_TOKEN_KEY, pre + token)
    }

    fun getUserToken(): String? {
        // Returns the stored value unchanged, including the "Bearer " prefix.
        return SharedPreferencesUtils.getValue(ContextHolder.getContext(), UserUtils.USER_TOKEN_KEY)
    }

    /**
     * 是否掉线检测模式
     *
     * @return
     */
    fun isOfflineOfDetectionMode(): Boolean {
        // Reads the same preference key that setOfflineOfDetectionMode writes and returns the
        // stored boolean unchanged.
        return SharedPreferencesUtils.getBoolean(ContextHolder.getContext(), "online_of_detection_mode")
    }

    /**
     * 设置掉线检测模式
     *
     * @param isOnline 是否在线检测
     */
    fun setOfflineOfDetectionMode(isOnline: Boolean) {
        // The argument is stored as is under "online_of_detection_mode" and read back by
        // isOfflineOfDetectionMode.
        SharedPreferencesUtils.putBoolean(ContextHolder.getContext(), "online_of_detection_mode", isOnline)
    }

    /**
     * 保存检测项目最后更新时间
     *
     * @param updateTime 最后更新时间
     * @param carId      检测车辆ID
     */
    fun saveUserDetectionTemplateUpdateTime(updateTime: String?, carId: String) {
        // The user part of the key comes from the current account, or an empty string when none is
        // stored. Example: user "u1" and car "c9" give
        // "account_detection_template_last_update_time_u1_c9". The key has no template code, so
        // there is one time per user and car.
        val account = UserUtils.getCurrUser()
        val accountId = if (account != null) Utils.toString(account.user_name) else ""
        // The time passes through Utils.toString before being stored;
        // getUserDetectionTemplateUpdateTime reads the same key.
        SharedPreferencesUtils.putValue(ContextHolder.getContext(),
                UserUtils.USER_DETECTION_TEMPLATE_LAST_UPDATE_TIME + accountId + "_" + carId, Utils.toString(updateTime))
    }

    /**
     * 获取掉线模式下缓存的权限价格
     *
     * @param templateCode 项目模板编码
     * @param carId        检测车辆ID
     * @return
     */
    fun getTemplateCarDataPri(templateCode: String, carId: String): List<DetectionTemplateModulePri>? {
        // A null key, meaning the user, template code or car ID is blank, makes the method return
        // null without touching preferences.
        val tag = UserUtils.getTemplateCarDataPriKey(templateCode, carId)
        if (Utils.stringIsValid(tag)) {
            val value = SharedPreferencesUtils.getValue(ContextHolder.getContext(), tag)
            if (Utils.stringIsValid(value)) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // DetectionTemplateModulePri objects instead of plain maps from the list stored by
                // saveTemplateCarDataPri.
                return Gson().fromJson(value, object : TypeToken<List<DetectionTemplateModulePri>>() {

                }.getType())
            }
        }
        // Also reached when the key is valid but nothing usable is stored under it.
        return null
    }

    /**
     * Returns pir_list of the cached module entry whose model_code matches moduleCode, or null
     * when nothing is cached or no entry matches.
     */
    fun getTemplateCarDataPri(templateCode: String, carId: String, moduleCode: String?): ArrayList<DetectionTemplateModuleItemPri>? {
        var pris: ArrayList<DetectionTemplateModuleItemPri>? = null
        val templateModulePris = UserUtils.getTemplateCarDataPri(templateCode, carId)
        if (Utils.listIsValid(templateModulePris)) {
            // The loop does not stop at the first match, so when several entries share a
            // model_code the last one's list is returned.
            for (i in templateModulePris!!.indices) {
                if (Utils.toString(templateModulePris[i].model_code) == Utils.toString(moduleCode)) {
                    pris = templateModulePris[i].pir_list
                }
            }
        }
        return pris
    }

    /**
     * Unlike the overload above, this never returns null: it starts with an empty list and gathers
     * every price entry whose component_code matches itemCode inside each module entry whose
     * model_code matches moduleCode.
     */
    fun getTemplateCarDataPri(templateCode: String, carId: String, moduleCode: String?, itemCode: String?): ArrayList<DetectionTemplateModuleItemPri> {
        val pris = ArrayList<DetectionTemplateModuleItemPri>()
        val templateModulePris = UserUtils.getTemplateCarDataPri(templateCode, carId)
        if (Utils.listIsValid(templateModulePris)) {
            for (i in templateModulePris!!.indices) {
                // Example: entries A with components x and y, and B with component x; moduleCode
                // "A" and itemCode "x" give a list holding A's x entry only. Module entries whose
                // pir_list fails Utils.listIsValid are skipped.
                if (Utils.toString(templateModulePris[i].model_code) == Utils.toString(moduleCode) && Utils.listIsValid(templateModulePris[i].pir_list)) {
                    for (j in templateModulePris[i].pir_list!!.indices) {
                        if (Utils.toString(templateModulePris[i].pir_list!![j].component_code) == Utils.toString(itemCode)) {
                            pris.add(templateModulePris[i].pir_list!![j])
                        }
                    }
                }
            }
        }
        return pris
    }

    /**
     * 获取检测项目最后更新时间
     *
     * @param carId 检测车辆ID
     */
    fun getUserDetectionTemplateUpdateTime(carId: String): String {
        val account = UserUtils.getCurrUser()
        val accountId = if (account != null) Utils.toString(account.user_name) else ""
        // Builds the same key as saveUserDetectionTemplateUpdateTime, so a value saved under one
        // account is not found under another.
        return SharedPreferencesUtils.getValue(ContextHolder.getContext(), UserUtils.USER_DETECTION_TEMPLATE_LAST_UPDATE_TIME + accountId + "_" + carId)
    }

    /**
     * 判断当前用户下，某个检测内容是否有未提交的做过的勾选项
     *
     * @param templateKey 检测内容编码
     * @param carId       检测车辆ID
     * @return 是否有未提交的做过的勾选项
     */
    fun existsNotSubmitData(templateKey: String, carId: String): Boolean {
        // Answers true only when a user item row exists for this template, car and user with
        // is_save 0 and a code that passes Utils.stringIsValid.
        var exists = false
        //当前账户
        val account = UserUtils.getCurrUser()
        val accountId = Utils.toString(account?.user_name)
        val detectionCode = Utils.toString(templateKey)
        // Any of the three values failing Utils.stringIsValid gives false without a database
        // query.
        if (!Utils.stringIsValid(accountId) || !Utils.stringIsValid(detectionCode) || !Utils.stringIsValid(carId)) {
            return false
        }

        val db = Databases.create(ContextHolder.getContext())
        // findFirst is enough here because only the existence of one matching row matters.
        val moduleItem = db.selector(DetectionUserModuleItem::class.java)
                .where("t_code", "=", detectionCode)
                .and("is_save", "=", 0)
                .and("localCarId", "=", carId)
                .and("localUserId", "=", accountId)
                .findFirst()

        if (moduleItem != null && Utils.stringIsValid(moduleItem.code)) {
            exists = true
        }
        return exists
    }

    /**
     * 查询本地缓存的检测内容
     *
     * @param templateKey 检测内容编码
     * @param carId       检测车辆ID
     * @return 内容
     */
    fun getDetectionTemplateWithLocal(templateKey: String, carId: String): DetectionTemplate? {
        //当前账户
        val account = UserUtils.getCurrUser()
        // Builds a tree holding only modules and items the user saved with localState 1, which
        // saveDotDetectionTemplate and saveNonDotDetectionTemplate set; rows written by the sync
        // methods carry localState 0 and are left out.
        val accountId = Utils.toString(account?.user_name)
        val code = Utils.toString(templateKey)
        if (!Utils.stringIsValid(accountId) || !Utils.stringIsValid(code) || !Utils.stringIsValid(carId)) {
            return null
        }

        // ModelMapper is used further down to turn user defect rows into template defect objects.
        val mapper = ModelMapper()
        val db = Databases.create(ContextHolder.getContext())

        //查询本地已保存的检测点
        val moduleItems = db.selector(DetectionUserModuleItem::class.java)
                .where("t_code", "=", code)
                .and("localState", "=", 1)
                .and("localCarId", "=", carId)
                .and("localUserId", "=", accountId)
                .findAll()

        // Collects distinct module codes in the order they first appear among the saved items,
        // skipping codes that fail Utils.stringIsValid. Example: items with m_code M1, M2, M1 give
        // [M1, M2].
        val moduleIDs = ArrayList<String>()
        if (Utils.listIsValid(moduleItems)) {
            for (item in moduleItems) {
                val moduleID = Utils.toString(item.m_code)
                if (!Utils.stringIsValid(moduleID) || moduleIDs.contains(moduleID)) {
                    continue
                }
                moduleIDs.add(moduleID)
            }
        }

        //-------------------------------------------------------------------------------------
        val template = db.selector(DetectionTemplate::class.java)
                .where("code", "=", code)
                .and("localUserId", "=", accountId)
                .findFirst()
        // Returns null unless the template row exists for this user and at least one saved item
        // with a valid module code was found.
        if (template != null && Utils.stringIsValid(template.code) && Utils.listIsValid(moduleIDs) && Utils.listIsValid(moduleItems)) {
            // The template's module list is rebuilt from scratch, so modules with no saved item
            // for this car are absent.
            template.list = ArrayList()
            //-------------------------------------------------------------------------------------
            for (moduleID in moduleIDs) {
                // Looks up the module definition for each collected code, scoped to this template
                // and user.
                val module = db.selector(DetectionTemplateModule::class.java)
                        .where("t_code", "=", code)
                        .and("code", "=", moduleID)
                        .and("localUserId", "=", accountId)
                        .findFirst()

                // The module is attached to the template before its item list is filled; that list
                // is created empty right after and filled by the loop below.
                template.list?.add(module!!)
                //-------------------------------------------------------------------------------------
                module.list = ArrayList()
                //-------------------------------------------------------------------------------------
                for (moduleItem in moduleItems) {
                    // The saved item rows cover all modules, so each pass keeps only rows for the
                    // current module.
                    if (Utils.toString(moduleItem.m_code) != Utils.toString(moduleID)) {
                        continue
                    }
                    // The template item definition is looked up by the saved row's code; the
                    // user's answers are attached to it below.
                    val item = db.selector(DetectionTemplateModuleItem::class.java)
                            .where("t_code", "=", code)
                            .and("m_code", "=", moduleID)
                            .and("code", "=", moduleItem.code)
                            .and("localUserId", "=", accountId)
                            .findFirst()

                    // For camera modules (is_open_camera 1) the user's image records are loaded
                    // next, ordered by imagesort ascending; other modules load the user's defect
                    // rows, ordered by sort ascending.
                    module.list?.add(item!!)


                    //启用打点
                    if (module.is_open_camera == 1) {
                        //-------------------------------------------------------------------------------------
                        //查询打点的详情
                        val selected = db.selector(DetectionUserModuleItemImgDefect::class.java)
                                .where("localTCode", "=", code)
                                .and("localMCode", "=", module.code)
                                .and("c_code", "=", item.code)
                                .and("localCarId", "=", carId)
                                .and("localUserId", "=", accountId)
                                .orderBy("imagesort", false)
                                .findAll()
                        //-------------------------------------------------------------------------------------
                        if (Utils.listIsValid(selected)) {
                            // Only reached when the image query found records.
                            for (imgItem in selected) {
                                // Each image record receives the user's defect rows whose img_id
                                // equals the image's id, ordered by sort ascending.
                                imgItem.list = db.selector(DetectionUserModuleItemDefect::class.java)
                                        .where("localTCode", "=", code)
                                        .and("localMCode", "=", Utils.toString(module.code))
                                        .and("c_code", "=", Utils.toString(item.code))
                                        .and("img_id", "=", imgItem.id)
                                        .and("localCarId", "=", carId)
                                        .and("localUserId", "=", accountId)
                                        .orderBy("sort", false)
                                        .findAll() as ArrayList<DetectionUserModuleItemDefect>?
                            }
                        }
                        // Set even when the query found nothing, so listimg holds exactly the
                        // query result.
                        item.listimg = selected as ArrayList<DetectionUserModuleItemImgDefect>?
                        //启用勾选
                    } else {
                        //-------------------------------------------------------------------------------------
                        //查询勾选的详情
                        val selected = db.selector(DetectionUserModuleItemDefect::class.java)
                                .where("localTCode", "=", code)
                                .and("localMCode", "=", Utils.toString(module.code))
                                .and("c_code", "=", Utils.toString(item.code))
                                .and("localCarId", "=", carId)
                                .and("localUserId", "=", accountId)
                                .orderBy("sort", false)
                                .findAll()
                        //-------------------------------------------------------------------------------------
                        if (Utils.listIsValid(selected)) {
                            // item.list is replaced only when the user has defect rows; otherwise
                            // it stays as loaded with the item row.
                            item.list = ArrayList()
                            //-------------------------------------------------------------------------------------
                            for (detail in selected) {
                                // ModelMapper copies properties with matching names from each user
                                // defect row into a new template defect object.
                                item.list?.add(mapper.map(detail, DetectionTemplateModuleItemDefect::class.java))
                            }
                        }
                    }
                }
            }
            return template
        }

        return null

    }

    /**
     * 初始化需要更新的一个检测内容
     *
     * @param itemCode             检测点编码
     * @param moduleCode           项目编码
     * @param templateKey          检测内容编码
     * @param carId                检测车辆ID
     * @param selectedImgDefectList 打点列表
     * @return 检测内容
     */
    fun buildDotDetectionTemplate(itemCode: String, moduleCode: String, templateKey: String, carId: String, selectedImgDefectList: ArrayList<DetectionUserModuleItemImgDefect>): DetectionTemplate? {
        //当前账户
        val account = UserUtils.getCurrUser()
        // Builds a tree holding only the given module and item, with the caller's image list
        // attached; nothing is read from or written to the user's answer tables.
        val accountId = Utils.toString(account?.user_name)
        val code = Utils.toString(templateKey)
        if (!Utils.stringIsValid(accountId) || !Utils.stringIsValid(code) || !Utils.stringIsValid(carId)) {
            return null
        }

        val db = Databases.create(ContextHolder.getContext())


        //-------------------------------------------------------------------------------------
        val template = db.selector(DetectionTemplate::class.java)
                .where("code", "=", code)
                .and("localUserId", "=", accountId)
                .findFirst()
        // Returns null when the template row is missing, even if the module and item rows exist.
        if (template != null && Utils.stringIsValid(template.code)) {
            val module = db.selector(DetectionTemplateModule::class.java)
                    .where("t_code", "=", code)
                    .and("code", "=", moduleCode)
                    .and("localUserId", "=", accountId)
                    .findFirst()

            // The template's list holds only this one module, and the module's list below holds
            // only this one item.
            template.list = ArrayList()
            template.list?.add(module!!)
            val item = db.selector(DetectionTemplateModuleItem::class.java)
                    .where("t_code", "=", code)
                    .and("m_code", "=", moduleCode)
                    .and("code", "=", itemCode)
                    .and("localUserId", "=", accountId)
                    .findFirst()

            // A fresh list, so no other item of the module is included.
            module.list = ArrayList()
            module.list?.add(item!!)

            // check_type 0 and is_save 1 are the values getDetectionTemplate treats as a saved
            // item with its stored check type, and that syncDetectionTemplateModule turns into a
            // row whose details are stored.
            item.check_type = 0
            item.is_save = 1
            // The caller's image objects are added by reference, so later changes to them show in
            // the returned tree.
            item.listimg = ArrayList()
            //-------------------------------------------------------------------------------------
            item.listimg?.addAll(selectedImgDefectList)
            //-------------------------------------------------------------------------------------

            return template
        }

        // Null covers both a missing template row and an invalid user, template code or car ID.
        return null
    }

    /**
     * 初始化需要更新的一个检测内容
     *
     * @param itemCode             检测点编码
     * @param moduleCode           项目编码
     * @param templateKey          检测内容编码
     * @param carId                检测车辆ID
     * @param selectedDefectList 勾选列表
     * @return 检测内容
     */
    fun buildNonDotDetectionTemplate(itemCode: String, moduleCode: String, templateKey: String, carId: String, selectedDefectList: ArrayList<DetectionTemplateModuleItemDefect>): DetectionTemplate? {
        //当前账户
        val account = UserUtils.getCurrUser()
        // Same flow as buildDotDetectionTemplate, except that the caller's defects go into
        // item.list instead of listimg.
        val accountId = Utils.toString(account?.user_name)
        val code = Utils.toString(templateKey)
        if (!Utils.stringIsValid(accountId) || !Utils.stringIsValid(code) || !Utils.stringIsValid(carId)) {
            return null
        }

        val db = Databases.create(ContextHolder.getContext())


        //-------------------------------------------------------------------------------------
        val template = db.selector(DetectionTemplate::class.java)
                .where("code", "=", code)
                .and("localUserId", "=", accountId)
                .findFirst()
        if (template != null && Utils.stringIsValid(template.code)) {
            val module = db.selector(DetectionTemplateModule::class.java)
                    .where("t_code", "=", code)
                    .and("code", "=", moduleCode)
                    .and("localUserId", "=", accountId)
                    .findFirst()

            template.list = ArrayList()
            template.list?.add(module!!)
            val item = db.selector(DetectionTemplateModuleItem::class.java)
                    .where("t_code", "=", code)
                    .and("m_code", "=", moduleCode)
                    .and("code", "=", itemCode)
                    .and("localUserId", "=", accountId)
                    .findFirst()

            module.list = ArrayList()
            module.list?.add(item!!)

            // Same saved-with-details values as in buildDotDetectionTemplate: check_type 0 and
            // is_save 1.
            item.check_type = 0
            item.is_save = 1
            // The caller's defect objects are added by reference and none of their fields are
            // changed here.
            item.list = ArrayList()
            //-------------------------------------------------------------------------------------
            item.list?.addAll(selectedDefectList)
            //-------------------------------------------------------------------------------------

            return template
        }

        return null
    }

    /**
     * 查询当前点检的所有缓存内容，打点项目补齐空列表，勾选项目仅保留已勾选的缺陷
     *
     * @param templateKey 检测内容编码
     * @param carId       检测车辆ID
     * @return 内容
     */
    fun getOneKeyDetectionTemplate(templateKey: String, carId: String): DetectionTemplate? {
        // Starts from the full merged tree of getDetectionTemplate, so unsaved items are included
        // too, and then prunes each item in place.
        val template = UserUtils.getDetectionTemplate(templateKey, carId)
        if (template != null && Utils.listIsValid(template.list)) {
            for (module in template.list!!) {
                // Modules with no items are left unchanged.
                if (!Utils.listIsValid(module.list)) {
                    continue
                }
                for (item in module.list!!) {
                    if (module.is_open_camera == 1) {
                        // For camera modules the template defect list is dropped, and listimg and
                        // each image's list are replaced by empty lists when null, so consumers
                        // get lists rather than nulls.
                        item.list = null
                        //-------------------------------------------------------------------------------------
                        if (item.listimg == null) {
                            item.listimg = ArrayList()
                        }
                        //-------------------------------------------------------------------------------------
                        if (Utils.listIsValid(item.listimg)) {
                            for (imgItem in item.listimg!!) {
                                if (imgItem.list == null) {
                                    imgItem.list = ArrayList()
                                }
                            }
                        }
                    } else {
                        // For other modules the image list is dropped and only defects marked
                        // localChecked by getDetectionTemplate are kept. Example: four template
                        // defects of which two have user rows leave a list of two.
                        item.listimg = null
                        //-------------------------------------------------------------------------------------
                        val selected = ArrayList<DetectionTemplateModuleItemDefect>()
                        if (Utils.listIsValid(item.list)) {
                            for (detail in item.list!!) {
                                if (detail.localChecked) {
                                    selected.add(detail)
                                }
                            }
                        }
                        //-------------------------------------------------------------------------------------
                        item.list = selected
                    }
                }
            }
        }

        // The same tree returned by getDetectionTemplate, modified in place; null when that method
        // returned null.
        return template
    }

    /**
     * 判断本地缓存的检测内容是否存在
     *
     * @param templateKey 检测内容编码
     * @param carId       检测车辆ID
     * @return 本地缓存的检测内容是否存在
     */
    fun existsDetectionTemplate(templateKey: String, carId: String): Boolean {
        //当前账户
        val account = UserUtils.getCurrUser()
        // Only the user is checked; carId is not used because template definitions are stored per
        // user, not per car.
        if (!Utils.stringIsValid(account?.user_name)) {
            return false
        }

        val accountId = Utils.toString(account?.user_name)
        val code = Utils.toString(templateKey)

        val db = Databases.create(ContextHolder.getContext())

        val template = db.selector(DetectionTemplate::class.java)
                .where("code", "=", code)
                .and("localUserId", "=", accountId)
                .findFirst()
        // A row must exist and its code must pass Utils.stringIsValid; modules and items are not
        // checked.
        return template != null && Utils.stringIsValid(template.code)
    }

    /**
     * 查询本地缓存的检测内容
     *
     * @param templateKey 检测内容编码
     * @param carId       检测车辆ID
     * @return 本地缓存的检测内容
     */
    fun getDetectionTemplate(templateKey: String, carId: String): DetectionTemplate? {
        //当前账户
        val account = UserUtils.getCurrUser()
        // Merges the template definition stored for this user with the user's answers for this car
        // into one tree.
        val accountId = Utils.toString(account?.user_name)
        val code = Utils.toString(templateKey)
        if (!Utils.stringIsValid(accountId) || !Utils.stringIsValid(code) || !Utils.stringIsValid(carId)) {
            return null
        }

        val db = Databases.create(ContextHolder.getContext())
        // The template row is the root; without it all merging is skipped.
        var result: DetectionTemplate? = db.selector(DetectionTemplate::class.java)
                .where("code", "=", code)
                .and("localUserId", "=", accountId)
                .findFirst()
        if (result != null && Utils.stringIsValid(result.code)) {
            //-------------------------------------------------------------------------------------
            result.list = db.selector(DetectionTemplateModule::class.java)
                    .where("t_code", "=", code)
                    .and("localUserId", "=", accountId)
                    .orderBy("sort", false)
                    .findAll()
            // Modules are loaded ordered by sort ascending. Each module's state comes from the
            // user's state row for this car through Utils.toNumeric; with no row the value is
            // whatever Utils.toNumeric gives for null.
            if (Utils.listIsValid(result.list)) {
                for (module in result.list!!) {
                    //-------------------------------------------------------------------------------------
                    module.state = Utils.toNumeric(db.selector(DetectionUserModuleState::class.java)
                            .where("t_code", "=", code)
                            .and("code", "=", Utils.toString(module.code))
                            .and("localCarId", "=", carId)
                            .and("localUserId", "=", accountId)
                            .findFirst()
                            ?.state)
                    //-------------------------------------------------------------------------------------
                    module.list = db.selector(DetectionTemplateModuleItem::class.java)
                            .where("t_code", "=", code)
                            .and("m_code", "=", Utils.toString(module.code))
                            .and("localUserId", "=", accountId)
                            .orderBy("sort", false)
                            .findAll()
                    if (Utils.listIsValid(module.list)) {
                        // Items are loaded per module ordered by sort ascending, then each is
                        // matched with the user's item row for the same module, item code and car.
                        for (item in module.list!!) {
                            //-------------------------------------------------------------------------------------
                            val local = db.selector(DetectionUserModuleItem::class.java)
                                    .where("t_code", "=", code)
                                    .and("m_code", "=", Utils.toString(module.code))
                                    .and("code", "=", Utils.toString(item.code))
                                    .and("localCarId", "=", carId)
                                    .and("localUserId", "=", accountId)
                                    .findFirst()
                            // Example: a row with is_save 1 and check_type 0 gives check_type 0; a
                            // row with is_save 0, or no row at all, gives check_type 1, so stored
                            // check types only show for saved items.
                            val is_save = Utils.toNumeric(local?.is_save)
                            item.check_type = if (local == null || is_save != 1) 1 else Utils.toNumeric(local.check_type)
                            // The template defects loaded next are matched only on template and
                            // item code, not on module code, and are ordered by sort ascending.
                            item.is_save = is_save
                            //-------------------------------------------------------------------------------------
                            item.list = db.selector(DetectionTemplateModuleItemDefect::class.java)
                                    .where("t_code", "=", code)
                                    .and("c_code", "=", Utils.toString(item.code))
                                    .and("localUserId", "=", accountId)
                                    .orderBy("sort", false)
                                    .findAll() as ArrayList<DetectionTemplateModuleItemDefect>?
                            if (module.is_open_camera == 1) {
                                // Camera modules get the user's image records for this car ordered
                                // by imagesort, and each image then gets the user defect rows
                                // carrying its id as img_id.
                                item.listimg = db.selector(DetectionUserModuleItemImgDefect::class.java)
                                        .where("localTCode", "=", code)
                                        .and("localMCode", "=", Utils.toString(module.code))
                                        .and("c_code", "=", Utils.toString(item.code))
                                        .and("localCarId", "=", carId)
                                        .and("localUserId", "=", accountId)
                                        .orderBy("imagesort", false)
                                        .findAll() as ArrayList<DetectionUserModuleItemImgDefect>?
                                if (Utils.listIsValid(item.listimg)) {
                                    for (local_img in item.listimg!!) {
                                        //-------------------------------------------------------------------------------------
                                        local_img.list = db.selector(DetectionUserModuleItemDefect::class.java)
                                                .where("localTCode", "=", code)
                                                .and("localMCode", "=", Utils.toString(module.code))
                                                .and("c_code", "=", Utils.toString(item.code))
                                                .and("img_id", "=", local_img.id)
                                                .and("localCarId", "=", carId)
                                                .and("localUserId", "=", accountId)
                                                .orderBy("sort", false)
                                                .findAll() as ArrayList<DetectionUserModuleItemDefect>?
                                    }
                                }
                            } else {
                                // Other modules instead mark each template defect from the user's
                                // defect row with the same code for this car.
                                if (Utils.listIsValid(item.list)) {
                                    for (defect in item.list!!) {
                                        //-------------------------------------------------------------------------------------
                                        val local_defect = db.selector(DetectionUserModuleItemDefect::class.java)
                                                .where("localTCode", "=", code)
                                                .and("localMCode", "=", Utils.toString(module.code))
                                                .and("c_code", "=", Utils.toString(item.code))
                                                .and("code", "=", Utils.toString(defect.code))
                                                .and("localCarId", "=", carId)
                                                .and("localUserId", "=", accountId)
                                                .findFirst()
                                        // The image fields are copied from the user row; with no
                                        // row the safe calls yield null, so any image data on the
                                        // template defect is cleared.
                                        defect.defect_image = local_defect?.defect_image
                                        defect.defect_wm_image = local_defect?.defect_wm_image
                                        defect.defect_image_address = local_defect?.defect_image_address
                                        defect.defect_image_time = local_defect?.defect_image_time
                                        // Example: template defects d1, d2 and d3 with user rows
                                        // for d1 and d3 give localChecked true, false, true and a
                                        // count of 2 below.
                                        defect.localChecked = local_defect != null && Utils.stringIsValid(local_defect.code)
                                    }
                                }
                                //-------------------------------------------------------------------------------------
                                var localModuleItemDefectCount = 0
                                if (Utils.listIsValid(item.list)) {
                                    for (defect in item.list!!) {
                                        if (defect.localChecked) {
                                            localModuleItemDefectCount++
                                        }
                                    }
                                }
                                // The count covers checked defects of this item only; camera items
                                // never get it set here.
                                item.localModuleItemDefectCount = localModuleItemDefectCount
                            }
                        }
                    }
                }
            }
        }

        // For accounts with isnewenergy 0 the module matching deleteNewEnergyModule's tag is
        // removed after merging; other values of isnewenergy keep it.
        if (account != null && account.isnewenergy == 0 && result != null) {
            result = UserUtils.deleteNewEnergyModule(result)
        }
        return result
    }

    /**
     * 查询本地缓存的检测项目
     *
     * @param moduleCode 检测项目编码
     * @param carId      检测车辆ID
     * @return 本地缓存的检测项目
     */
    fun getDetectionTemplateModule(templateKey: String, moduleCode: String, carId: String): DetectionTemplateModule? {
        //当前账户
        val account = UserUtils.getCurrUser()
        // Same merge as getDetectionTemplate for a single module, without removing any module for
        // accounts with isnewenergy 0.
        val accountId = Utils.toString(account?.user_name)
        val code = Utils.toString(templateKey)
        if (!Utils.stringIsValid(accountId) || !Utils.stringIsValid(code) || !Utils.stringIsValid(carId)) {
            return null
        }

        val db = Databases.create(ContextHolder.getContext())

        val result = db.selector(DetectionTemplate::class.java)
                .where("code", "=", code)
                .and("localUserId", "=", accountId)
                .findFirst()
        // The template row must exist even though only the module is returned; a missing module
        // row then also returns null.
        if (result == null || !Utils.stringIsValid(result.code)) {
            return null
        }
        //-------------------------------------------------------------------------------------
        val module = db.selector(DetectionTemplateModule::class.java)
                .where("t_code", "=", code)
                .and("code", "=", moduleCode)
                .and("localUserId", "=", accountId)
                .findFirst() ?: return null

        //-------------------------------------------------------------------------------------
        module.state = Utils.toNumeric(db.selector(DetectionUserModuleState::class.java)
                .where("t_code", "=", code)
                .and("code", "=", Utils.toString(module.code))
                .and("localCarId", "=", carId)
                .and("localUserId", "=", accountId)
                .findFirst()
                ?.state)
        //-------------------------------------------------------------------------------------
        module.list = db.selector(DetectionTemplateModuleItem::class.java)
                .where("t_code", "=", code)
                .and("m_code", "=", Utils.toString(module.code))
                .and("localUserId", "=", accountId)
                .orderBy("sort", false)
                .findAll()
        if (Utils.listIsValid(module.list)) {
            // Each item is merged as in getDetectionTemplate: user item row, check_type rule,
            // template defects, then images or checked defects.
            for (item in module.list!!) {
                //-------------------------------------------------------------------------------------
                val local = db.selector(DetectionUserModuleItem::class.java)
                        .where("t_code", "=", code)
                        .and("m_code", "=", Utils.toString(module.code))
                        .and("code", "=", Utils.toString(item.code))
                        .and("localCarId", "=", carId)
                        .and("localUserId", "=", accountId)
                        .findFirst()
                val is_save = Utils.toNumeric(local?.is_save)
                // Example: a saved row (is_save 1) with check_type 0 keeps 0, while an unsaved row
                // or no row yields 1.
                item.check_type = if (local == null || is_save != 1) 1 else Utils.toNumeric(local.check_type)
                item.is_save = is_save
                //-------------------------------------------------------------------------------------
                item.list = db.selector(DetectionTemplateModuleItemDefect::class.java)
                        .where("t_code", "=", code)
                        .and("c_code", "=", Utils.toString(item.code))
                        .and("localUserId", "=", accountId)
                        .orderBy("sort", false)
                        .findAll() as ArrayList<DetectionTemplateModuleItemDefect>?
                if (module.is_open_camera == 1) {
                    // Image records and their defect rows are queried with the same keys as in
                    // getDetectionTemplate.
                    item.listimg = db.selector(DetectionUserModuleItemImgDefect::class.java)
                            .where("localTCode", "=", code)
                            .and("localMCode", "=", Utils.toString(module.code))
                            .and("c_code", "=", Utils.toString(item.code))
                            .and("localCarId", "=", carId)
                            .and("localUserId", "=", accountId)
                            .orderBy("imagesort", false)
                            .findAll() as ArrayList<DetectionUserModuleItemImgDefect>?
                    if (Utils.listIsValid(item.listimg)) {
                        for (local_img in item.listimg!!) {
                            //-------------------------------------------------------------------------------------
                            local_img.list = db.selector(DetectionUserModuleItemDefect::class.java)
                                    .where("localTCode", "=", code)
                                    .and("localMCode", "=", Utils.toString(module.code))
                                    .and("c_code", "=", Utils.toString(item.code))
                                    .and("img_id", "=", local_img.id)
                                    .and("localCarId", "=", carId)
                                    .and("localUserId", "=", accountId)
                                    .orderBy("sort", false)
                                    .findAll() as ArrayList<DetectionUserModuleItemDefect>?
                        }
                    }
                } else {
                    if (Utils.listIsValid(item.list)) {
                        for (defect in item.list!!) {
                            //-------------------------------------------------------------------------------------
                            val local_defect = db.selector(DetectionUserModuleItemDefect::class.java)
                                    .where("localTCode", "=", code)
                                    .and("localMCode", "=", Utils.toString(module.code))
                                    .and("c_code", "=", Utils.toString(item.code))
                                    .and("code", "=", Utils.toString(defect.code))
                                    .and("localCarId", "=", carId)
                                    .and("localUserId", "=", accountId)
                                    .findFirst()
                            defect.defect_image = local_defect?.defect_image
                            defect.defect_wm_image = local_defect?.defect_wm_image
                            defect.defect_image_address = local_defect?.defect_image_address
                            defect.defect_image_time = local_defect?.defect_image_time
                            // A template defect counts as checked when the user has a row for it
                            // with a valid code; the image fields come from that row or become
                            // null.
                            defect.localChecked = local_defect != null && Utils.stringIsValid(local_defect.code)
                        }
                    }
                    //-------------------------------------------------------------------------------------
                    var localModuleItemDefectCount = 0
                    if (Utils.listIsValid(item.list)) {
                        for (defect in item.list!!) {
                            if (defect.localChecked) {
                                localModuleItemDefectCount++
                            }
                        }
                    }
                    // Example: three template defects with two user rows give a count of 2.
                    item.localModuleItemDefectCount = localModuleItemDefectCount
                }
            }
        }
        return module
    }

    /**
     * Replaces all of this user's answers for the template and car with those in the given tree:
     * it clears the four answer tables, then saves module states, item rows, image records and
     * defect rows built from the tree.
     */
    fun syncDetectionTemplateModule(templateKey: String, carId: String, data: DetectionTemplate) {
        //当前账户
        val account = UserUtils.getCurrUser()
        val accountId = Utils.toString(account?.user_name)
        val code = Utils.toString(templateKey)

        // result starts as the caller's tree and is replaced only for accounts with isnewenergy 0.
        var result: DetectionTemplate? = data
        //1=新能源，0=普通车辆
        if (account != null && account.isnewenergy == 0) {
            // deleteNewEnergyModule removes the module from data's own list and returns the same
            // object, so the caller's tree also loses it.
            result = UserUtils.deleteNewEnergyModule(data)
        }

        // The checks run after the removal, so an invalid template code or car ID leaves the
        // database untouched while the caller's tree may already have lost the module.
        if (!Utils.stringIsValid(accountId) || !Utils.stringIsValid(code) || !Utils.stringIsValid(carId) || result == null) {
            return
        }

        // Clearing first keeps the saves below from adding to old rows; it also removes rows saved
        // with localState 1 by the save methods.
        UserUtils.clearTemplateCarData(code, carId)

        val mapper = ModelMapper()

        // Rows are collected in memory first and saved in four batches at the end.
        val modules = ArrayList<DetectionUserModuleState>()
        val items = ArrayList<DetectionUserModuleItem>()
        val images = ArrayList<DetectionUserModuleItemImgDefect>()
        val defects = ArrayList<DetectionUserModuleItemDefect>()

        if (Utils.listIsValid(result.list)) {
            for (module in result.list!!) {
                // One state row per module, copying the module's state and tagging it with the car
                // and user.
                val module_item = DetectionUserModuleState()
                module_item.t_code = module.t_code
                module_item.code = module.code
                module_item.state = module.state
                module_item.localCarId = carId
                module_item.localUserId = accountId
                modules.add(module_item)
                if (Utils.listIsValid(module.list)) {
                    for (item in module.list!!) {
                        //check_type 为 0 时保存明细数据
                        val is_save_all = if (Utils.toNumeric(item.check_type) == 0) 1 else 0
                        // The flag is 1 only when check_type is 0. Example: check_type 0 with
                        // is_save 1 stores check_type 0 and is_save 1 and keeps the details;
                        // check_type 1 stores check_type null and is_save 0 and saves no details.
                        val detection_item = DetectionUserModuleItem()
                        detection_item.t_code = item.t_code
                        detection_item.m_code = item.m_code
                        detection_item.code = item.code
                        detection_item.check_type = if (is_save_all == 1) item.check_type else null
                        detection_item.is_save = if (is_save_all == 1) item.is_save else 0
                        detection_item.defect_count = item.defect_count
                        // localState 0 marks synced rows, so getDetectionTemplateWithLocal ignores
                        // them until a save method sets 1.
                        detection_item.localState = 0
                        detection_item.localCarId = carId
                        detection_item.localUserId = accountId
                        items.add(detection_item)
                        //启用打点
                        if (module.is_open_camera == 1) {
                            //其余情况仅保留状态无需保存数据
                            if (is_save_all == 1 && Utils.listIsValid(item.listimg)) {
                                // For camera modules, the defects of each image are mapped into
                                // user defect rows tagged with car, template, module and user.
                                for (imgItem in item.listimg!!) {
                                    if (Utils.listIsValid(imgItem.list)) {
                                        for (detail in imgItem.list!!) {
                                            val local_defect = mapper.map(detail, DetectionUserModuleItemDefect::class.java)
                                            local_defect.localCarId = carId
                                            local_defect.localTCode = item.t_code
                                            local_defect.localMCode = item.m_code
                                            local_defect.localUserId = accountId
                                            defects.add(local_defect)
                                        }
                                    }
                                    // The image objects from the caller's tree are tagged in place
                                    // and saved themselves, not copied.
                                    imgItem.localCarId = carId
                                    imgItem.localTCode = item.t_code
                                    imgItem.localMCode = item.m_code
                                    imgItem.localUserId = accountId
                                }
                                images.addAll(item.listimg!!)
                            }
                            //启用勾选
                        } else {
                            //其余情况仅保留状态无需保存数据
                            if (is_save_all == 1 && Utils.listIsValid(item.list)) {
                                // Every defect in item.list is saved, checked or not;
                                // getDetectionTemplate later marks each of them localChecked
                                // because a user row then exists for each code.
                                for (detail in item.list!!) {
                                    val local_defect = mapper.map(detail, DetectionUserModuleItemDefect::class.java)
                                    local_defect.localCarId = carId
                                    local_defect.localTCode = item.t_code
                                    local_defect.localMCode = item.m_code
                                    local_defect.localUserId = accountId
                                    defects.add(local_defect)
                                }
                            }
                        }
                    }
                }
            }
        }

        val db = Databases.create(ContextHolder.getContext())
        //-------------------------------------------------------------------------------------

        if (Utils.listIsValid(modules)) {
            // Batches are saved in the order states, items, images, defects, and each is skipped
            // when its list fails Utils.listIsValid.
            db.save(modules)
        }
        if (Utils.listIsValid(items)) {
            db.save(items)
        }
        if (Utils.listIsValid(images)) {
            db.save(images)
        }
        if (Utils.listIsValid(defects)) {
            db.save(defects)
        }

    }

    /**
     * Updates only the module state row and the item row for one item from values in the given
     * tree; image and defect rows are not touched.
     */
    fun syncDetectionTemplateModuleItem(itemCode: String, moduleCode: String, templateKey: String, carId: String, data: DetectionTemplate) {
        //当前账户
        val account = UserUtils.getCurrUser()
        val accountId = Utils.toString(account?.user_name)
        val code = Utils.toString(templateKey)
        var result: DetectionTemplate? = data
        //1=新能源，0=普通车辆
        if (account != null && account.isnewenergy == 0) {
            result = UserUtils.deleteNewEnergyModule(data)
        }

        if (!Utils.stringIsValid(accountId) || !Utils.stringIsValid(code) || !Utils.stringIsValid(carId) || result == null) {
            return
        }

        // Defaults of 0 are used when the module or item is not found in the tree.
        var module_state = 0
        var is_save_all = 0
        var is_save = 0
        if (Utils.listIsValid(result.list)) {
            // firstOrNull takes the first module whose code matches; the same applies to the item
            // below.
            val detection_module = result.list!!.firstOrNull { t -> Utils.toString(t.code) == Utils.toString(moduleCode) }
            if (detection_module != null) {
                module_state = detection_module.state
                if (Utils.listIsValid(detection_module.list)) {
                    val detection_module_item = detection_module.list!!.firstOrNull { t -> Utils.toString(t.code) == Utils.toString(itemCode) }
                    if (detection_module_item != null) {
                        // Unlike syncDetectionTemplateModule, check_type is copied as is rather
                        // than turned into a 0/1 flag. Example: check_type 1 in the tree stores
                        // check_type 1.
                        is_save_all = Utils.toNumeric(detection_module_item.check_type)
                        is_save = Utils.toNumeric(detection_module_item.is_save)
                    }
                }
            }
        }

        val db = Databases.create(ContextHolder.getContext())
        // Looks up the user's state row for this module and car.
        var entity = db.selector(DetectionUserModuleState::class.java)
                .where("t_code", "=", code)
                .and("code", "=", moduleCode)
                .and("localCarId", "=", carId)
                .and("localUserId", "=", accountId)
                .findFirst()
        // An existing state row is updated in place; otherwise a new one is inserted with the same
        // keys.
        if (entity != null) {
            entity.state = module_state
            db.saveOrUpdate(entity)
        } else {
            entity = DetectionUserModuleState()
            entity.t_code = code
            entity.code = moduleCode
            entity.state = module_state
            entity.localCarId = carId
            entity.localUserId = accountId
            db.save(entity)
        }

        // Looks up the user's item row for this item and car.
        var detection_item = db.selector(DetectionUserModuleItem::class.java)
                .where("t_code", "=", code)
                .and("m_code", "=", moduleCode)
                .and("code", "=", itemCode)
                .and("localCarId", "=", carId)
                .and("localUserId", "=", accountId)
                .findFirst()
        // localState is reset to 0 on update as well, so an item saved earlier with localState 1
        // drops out of getDetectionTemplateWithLocal.
        if (detection_item != null) {
            detection_item.check_type = is_save_all
            detection_item.is_save = is_save
            detection_item.localState = 0
            db.saveOrUpdate(detection_item)
        } else {
            detection_item = DetectionUserModuleItem()
            detection_item.t_code = code
            detection_item.m_code = moduleCode
            detection_item.code = itemCode
            detection_item.check_type = is_save_all
            detection_item.is_save = is_save
            detection_item.localState = 0
            detection_item.localCarId = carId
            detection_item.localUserId = accountId
            db.save(detection_item)
        }

    }

    /**
     * 保存点检模板
     *
     * @param result       点检模板
     * @param templateKey  检测模板ID
     */
    fun saveTemplate(result: DetectionTemplate, templateKey: String) {
        //当前账户
        val account = UserUtils.getCurrUser()
        // Stores a template definition for the current user; car IDs play no part, so every car
        // shares it.
        val accountId = Utils.toString(account?.user_name)
        val code = Utils.toString(templateKey)
        if (!Utils.stringIsValid(accountId) || !Utils.stringIsValid(code)) {
            return
        }

        //清除之前的数据
        UserUtils.clearTemplate(code)

        // The previous definition was removed by clearTemplate just above, so the rows below are
        // inserted fresh.
        val db = Databases.create(ContextHolder.getContext())
        //-------------------------------------------------------------------------------------
        if (Utils.listIsValid(result.list)) {
            for (detection_module in result.list!!) {
                // Module rows keep the t_code they arrived with; only defects get t_code set to
                // the template code below.
                detection_module.localUserId = accountId
                db.save(detection_module)

                if (Utils.listIsValid(detection_module.list)) {
                    for (detection_module_item in detection_module.list!!) {
                        detection_module_item.localUserId = accountId
                        if (Utils.listIsValid(detection_module_item.list)) {
                            for (defect in detection_module_item.list!!) {
                                // clearTemplate deletes defect rows by t_code, so setting it here
                                // lets the next saveTemplate remove them.
                                defect.t_code = code
                                defect.localUserId = accountId
                            }
                            // An item's defects are saved before the item list itself, and items
                            // after their module.
                            db.save(detection_module_item.list)

                        }
                    }
                    db.save(detection_module.list)
                }
            }
            //-------------------------------------------------------------------------------------
            val template = DetectionTemplate()
            // The template header row is written last and only when the tree has modules, so a
            // tree without a valid list leaves no template row after the clear, and
            // getDetectionTemplate then returns null.
            template.name = result.name
            template.code = code
            template.localUserId = accountId
            db.save(template)
        }
    }

    /**
     * Replaces one camera item's images and defects for this car and marks the item saved with
     * check_type 0, is_save 1 and localState 1, and the module state as 1.
     */
    fun saveDotDetectionTemplate(itemCode: String, moduleCode: String, templateKey: String, carId: String, selectedImgDefectList: ArrayList<DetectionUserModuleItemImgDefect>?): Boolean {
        //当前账户
        val account = UserUtils.getCurrUser()
        val accountId = Utils.toString(account?.user_name)
        val code = Utils.toString(templateKey)
        if (!Utils.stringIsValid(accountId) || !Utils.stringIsValid(code) || !Utils.stringIsValid(carId)) {
            return false
        }

        val db = Databases.create(ContextHolder.getContext())

        // Existing image and defect rows for this item are deleted first, so the saves below
        // replace rather than add.
        db.delete(DetectionUserModuleItemImgDefect::class.java, WhereBuilder.b("localTCode", "=", templateKey)
                .and("localMCode", "=", moduleCode)
                .and("c_code", "=", itemCode)
                .and("localCarId", "=", carId)
                .and("localUserId", "=", accountId))
        db.delete(DetectionUserModuleItemDefect::class.java, WhereBuilder.b("localTCode", "=", templateKey)
                .and("localMCode", "=", moduleCode)
                .and("c_code", "=", itemCode)
                .and("localCarId", "=", carId)
                .and("localUserId", "=", accountId))

        // Image and defect objects are saved as given; their localTCode, localMCode, localCarId
        // and localUserId must already be set, since the deletes and queries match on those
        // columns.
        if (Utils.listIsValid(selectedImgDefectList)) {
            for (imgItem in selectedImgDefectList!!) {
                // Each image's defect rows are saved before the image records themselves.
                if (Utils.listIsValid(imgItem.list)) {
                    db.save(imgItem.list)
                }
            }
            // With a null or empty list only the deletes happen, yet the item is still marked
            // saved below.
            db.save(selectedImgDefectList)
        }

        var detection_item = db.selector(DetectionUserModuleItem::class.java)
                .where("t_code", "=", code)
                .and("m_code", "=", moduleCode)
                .and("code", "=", itemCode)
                .and("localCarId", "=", carId)
                .and("localUserId", "=", accountId)
                .findFirst()
        // localState 1 makes this item part of what getDetectionTemplateWithLocal returns.
        if (detection_item != null) {
            detection_item.check_type = 0
            detection_item.is_save = 1
            detection_item.localState = 1
            db.saveOrUpdate(detection_item)
        } else {
            detection_item = DetectionUserModuleItem()
            detection_item.t_code = code
            detection_item.m_code = moduleCode
            detection_item.code = itemCode
            detection_item.check_type = 0
            detection_item.is_save = 1
            detection_item.localState = 1
            detection_item.localCarId = carId
            detection_item.localUserId = accountId
            db.save(detection_item)
        }

        var entity = db.selector(DetectionUserModuleState::class.java)
                .where("t_code", "=", code)
                .and("code", "=", moduleCode)
                .and("localCarId", "=", carId)
                .and("localUserId", "=", accountId)
                .findFirst()
        // The module state becomes 1 whatever it was before, as soon as any of its items is saved
        // here.
        if (entity != null) {
            entity.state = 1
            db.saveOrUpdate(entity)
        } else {
            entity = DetectionUserModuleState()
            entity.t_code = code
            entity.code = moduleCode
            entity.state = 1
            entity.localCarId = carId
            entity.localUserId = accountId
            db.save(entity)
        }

        // true means the writes were issued; false only comes from the validation at the top.
        return true

    }

    /**
     * Same steps as saveDotDetectionTemplate for items without images: the user defect rows are
     * replaced, the item gets check_type 0, is_save 1, localState 1, and the module state becomes
     * 1.
     */
    fun saveNonDotDetectionTemplate(itemCode: String, moduleCode: String, templateKey: String, carId: String, selectedDefectList: ArrayList<DetectionTemplateModuleItemDefect>): Boolean {
        //当前账户
        val account = UserUtils.getCurrUser()
        val accountId = Utils.toString(account?.user_name)
        val code = Utils.toString(templateKey)
        if (!Utils.stringIsValid(accountId) || !Utils.stringIsValid(code) || !Utils.stringIsValid(carId)) {
            return false
        }

        val db = Databases.create(ContextHolder.getContext())

        // Only defect rows are deleted here; no image rows are written for these items.
        db.delete(DetectionUserModuleItemDefect::class.java, WhereBuilder.b("localTCode", "=", templateKey)
                .and("localMCode", "=", moduleCode)
                .and("c_code", "=", itemCode)
                .and("localCarId", "=", carId)
                .and("localUserId", "=", accountId))
        //-------------------------------------------------------------------------------------
        if (Utils.listIsValid(selectedDefectList)) {
            // Each given template defect becomes a new user defect row; every given defect is
            // stored, and each later reads back as localChecked.
            val mapper = ModelMapper()
            val defects = ArrayList<DetectionUserModuleItemDefect>()
            for (defect in selectedDefectList) {
                val local_defect = mapper.map(defect, DetectionUserModuleItemDefect::class.java)
                local_defect.localCarId = carId
                local_defect.localTCode = templateKey
                // localTCode takes templateKey as given, while the item and state rows below use
                // the value passed through Utils.toString.
                local_defect.localMCode = moduleCode
                local_defect.localUserId = accountId
                defects.add(local_defect)
            }
            db.save(defects)
        }
        //-------------------------------------------------------------------------------------

        var detection_item = db.selector(DetectionUserModuleItem::class.java)
                .where("t_code", "=", code)
                .and("m_code", "=", moduleCode)
                .and("code", "=", itemCode)
                .and("localCarId", "=", carId)
                .and("localUserId", "=", accountId)
                .findFirst()
        // Same update-or-insert of the item row as in saveDotDetectionTemplate.
        if (detection_item != null) {
            detection_item.check_type = 0
            detection_item.is_save = 1
            detection_item.localState = 1
            db.saveOrUpdate(detection_item)
        } else {
            detection_item = DetectionUserModuleItem()
            detection_item.t_code = code
            detection_item.m_code = moduleCode
            detection_item.code = itemCode
            detection_item.check_type = 0
            detection_item.is_save = 1
            detection_item.localState = 1
            detection_item.localCarId = carId
            detection_item.localUserId = accountId
            db.save(detection_item)
        }

        var entity = db.selector(DetectionUserModuleState::class.java)
                .where("t_code", "=", code)
                .and("code", "=", moduleCode)
                .and("localCarId", "=", carId)
                .and("localUserId", "=", accountId)
                .findFirst()
        if (entity != null) {
            entity.state = 1
            db.saveOrUpdate(entity)
        } else {
            entity = DetectionUserModuleState()
            entity.t_code = code
            entity.code = moduleCode
            entity.state = 1
            entity.localCarId = carId
            entity.localUserId = accountId
            db.save(entity)
        }

        return true

    }

    /**
     * 点检模板权限价格
     *
     * @param resultList   权限价格
     * @param templateKey  模板编码
     * @param carId        检测车辆ID
     */
    fun saveTemplateCarDataPri(resultList: List<DetectionTemplateModulePri>, templateKey: String, carId: String) {
        //当前账户
        val account = UserUtils.getCurrUser()
        // Nothing is stored without a current account that has a user name.
        if (account == null || account.user_name == null) {
            return
        }
        //-------------------------------------------------------------------------------------
        val tag = UserUtils.getTemplateCarDataPriKey(templateKey, carId)
        // Stored as a JSON array; getTemplateCarDataPri reads it back with a TypeToken for the
        // same element type.
        SharedPreferencesUtils.putValue(ContextHolder.getContext(), tag, Gson().toJson(resultList))
    }

    /**
     * 清除点检模板权限价格
     *
     * @param templateKey  模板编码
     * @param carId        检测车辆ID
     */
    fun clearTemplateCarDataPri(templateKey: String, carId: String) {
        // A null key, from a blank user, template code or car ID, skips the removal.
        val key = UserUtils.getTemplateCarDataPriKey(templateKey, carId)
        if (Utils.stringIsValid(key)) {
            SharedPreferencesUtils.removeData(ContextHolder.getContext(), key)
        }
    }

    /**
     * 清除某个检测内容
     *
     * @param templateKey 检测内容编码
     * @param carId       检测车辆ID
     */
    fun clearTemplateCarData(templateKey: String, carId: String) {
        //当前账户
        val account = UserUtils.getCurrUser()
        val accountId = Utils.toString(account?.user_name)
        val code = Utils.toString(templateKey)
        // Removes the user's answers for this template and car from all four answer tables; the
        // template definition stays. State and item rows match on t_code, image and defect rows on
        // localTCode.
        if (Utils.stringIsValid(accountId) && Utils.stringIsValid(code) && Utils.stringIsValid(carId)) {
            val db = Databases.create(ContextHolder.getContext())
            db.delete(DetectionUserModuleState::class.java, WhereBuilder.b("t_code", "=", code).and("localCarId", "=", carId).and("localUserId", "=", accountId))
            db.delete(DetectionUserModuleItem::class.java, WhereBuilder.b("t_code", "=", code).and("localCarId", "=", carId).and("localUserId", "=", accountId))
            db.delete(DetectionUserModuleItemImgDefect::class.java, WhereBuilder.b("localTCode", "=", code).and("localCarId", "=", carId).and("localUserId", "=", accountId))
            db.delete(DetectionUserModuleItemDefect::class.java, WhereBuilder.b("localTCode", "=", code).and("localCarId", "=", carId).and("localUserId", "=", accountId))
        }
    }

    /**
     * 清除某个检测项目
     *
     * @param templateKey 检测内容编码
     */
    fun clearTemplate(templateKey: String) {
        //当前账户
        val account = UserUtils.getCurrUser()
        val accountId = Utils.toString(account?.user_name)
        val code = Utils.toString(templateKey)
        // Removes this user's template definition for every car; answers stored by car stay in
        // place. Defect rows match on t_code, which saveTemplate sets to the template code.
        if (Utils.stringIsValid(accountId) && Utils.stringIsValid(code)) {
            val db = Databases.create(ContextHolder.getContext())
            db.delete(DetectionTemplate::class.java, WhereBuilder.b("code", "=", code).and("localUserId", "=", accountId))
            db.delete(DetectionTemplateModule::class.java, WhereBuilder.b("t_code", "=", code).and("localUserId", "=", accountId))
            db.delete(DetectionTemplateModuleItem::class.java, WhereBuilder.b("t_code", "=", code).and("localUserId", "=", accountId))
            db.delete(DetectionTemplateModuleItemDefect::class.java, WhereBuilder.b("t_code", "=", code).and("localUserId", "=", accountId))
        }
    }

    /**
     * Removes every module whose code equals the tag from data's own list and returns the same
     * object, so the result is never null even though the type allows it.
     */
    fun deleteNewEnergyModule(data: DetectionTemplate): DetectionTemplate? {
        //新能源项目编码
        val tag = "M014"
        if (Utils.listIsValid(data.list)) {
            // An explicit iterator lets remove run during the walk without a
            // ConcurrentModificationException.
            val it = data.list!!.iterator()
            while (it.hasNext()) {
                if (Utils.toString(it.next().code) == tag) {
                    it.remove()
                }
            }
        }
        return data
    }

    /**
     * The user part comes from the current account, so the key changes when another user logs in.
     */
    private fun getTemplateCarDataPriKey(templateCode: String, carId: String): String? {
        //当前账户
        val account = UserUtils.getCurrUser()
        val accountId = Utils.toString(account?.user_name)

        // Example: user "u1", template "T1" and car "c9" give "account_detection_pri_u1_T1_c9". A
        // null key is returned when the user, template code or car ID is blank.
        return if (Utils.stringIsValid(accountId) && Utils.stringIsValid(templateCode) && Utils.stringIsValid(carId)) {
            UserUtils.USER_DETECTION_PRI + accountId + "_" + templateCode + "_" + carId
        } else null
    }

    /**
     * 删除文件夹以及目录下的文件
     *
     * @param dir             需要删除的文件目录
     * @param imageNamePrefix 仅删除名称以此前缀开头的文件或目录
     * @return 是否删除成功
     */
    fun deleteDir(dir: File?, imageNamePrefix: String): Boolean {
        // Walks the tree depth first, deleting children before their parent, and deletes only
        // entries whose name starts with imageNamePrefix. Example with prefix "img_": a folder
        // "cache" holding "img_1.jpg" and "a.txt" loses img_1.jpg, keeps a.txt and itself, and
        // returns true.
        try {
            if (dir != null && dir.isDirectory()) {
                val children = dir.list()
                // 递归删除目录中的子目录下
                if (children != null && children.size > 0) {
                    for (i in children.indices) {
                        val success = UserUtils.deleteDir(File(dir, children[i]), imageNamePrefix)
                        // The first child that fails stops the walk, leaving later siblings
                        // untouched.
                        if (!success) {
                            return false
                        }
                    }
                }
            }
            // 名称以指定前缀开头时删除
            if (dir != null && dir.name.startsWith(imageNamePrefix)) {
                // A matching directory that still holds non-matching children is not empty, so
                // File.delete fails and false is returned. Example: "img_dir" holding "a.txt"
                // gives false.
                return dir.delete()
            }
        } catch (e: Exception) {
        }

        // Also reached when dir is null or an exception is thrown, so those cases report true.
        return true
    }


    fun hasPermission(permission: String): Boolean {
        return false
    }
}

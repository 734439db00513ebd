/*
 * Holds the addresses the app uses for its server calls and web pages. Most endpoint fields append
 * a group/method path to SERVER, which is SERVER_BASE plus the api prefix. SERVER_BASE comes from
 * the ixrefen.server system property or a built-in default, so the derived set can be pointed at
 * another server by setting that property before the class is first used. Help pages and the
 * scan-login endpoints hang directly off SERVER_BASE, and a few addresses are fixed literals that
 * ignore the property. Beyond these strings there is only isRelease, which reports whether the
 * resolved base is the default one.
 */
package com.ixrefen.app.utils;

/**
 * Has only static members, so callers read fields straight off the class without creating an
 * instance. Every string built from SERVER_BASE is fixed during class initialization, so changing
 * the system property after the class has loaded is not seen by any field here.
 */
public class Urls {
    /**
     * Unlike the other fields this one is not final, so any code may reassign it and every later
     * read sees the new value. It is a plain literal, not built from SERVER_BASE, so the server
     * property never changes it.
     */
    public static String ALL_COMPANY_SESSIONID = "3877845911";//生成全公司session的yunxinid
    /**
     * Because this is a static final String initialized with a literal, it is a compile-time
     * constant. The compiler copies its value into every class that reads it, so an edit here
     * reaches those classes only when they are recompiled. The same holds for each literal address
     * down to URL_SERVER_AGREEMENT.
     */
    public static final String HELP_INTRODUCE = "http://vendor.example/mobile/ixrefen_help_introduce.html";
    public static final String HELP_CONTACT_US = "http://vendor.example/mobile/ixrefen_help_contact_us.html";
    /**
     * Ends with the token parameter name and its equals sign, so callers append the raw token
     * value directly. For example, a token abc gives this prefix followed by abc. Any characters
     * in the token that are not valid in a query string must be encoded by the caller before it
     * appends them.
     */
    public static final String LOGIN_TO_NET = "http://app.vendor.example?token=";
    /**
     * Has the same token-suffix shape as LOGIN_TO_NET but uses a numeric host literal. It is not
     * derived from SERVER_BASE, so pointing the app at another server through the property leaves
     * this address unchanged.
     */
    public static final String LOGIN_TO_NET_IP = "http://203.0.113.10?token=";
    public static final String MOBILE_INDEX = "https://www.portal.example/";
    /**
     * The two agreement pages are fixed https literals. Neither follows the server property, so
     * they stay the same whatever base the app is started with.
     */
    public static final String URL_SECRET_AGREEMENT = "https://vendor.example/mobile/privacy.html";//隐私政策
    public static final String URL_SERVER_AGREEMENT = "https://vendor.example/bak/terms.html";//服务协议


    /**
     * Read once from the ixrefen.server system property during class initialization, falling back
     * to the built-in default when the property is absent. The value must end with a slash,
     * because every derived field appends a path with no leading slash. A base B/ plus
     * ixrefen/api/ gives B/ixrefen/api/, while a base without the slash would run host and path
     * together. Since a method call produces this value, it is not a compile-time constant. SERVER
     * and every field built from it are therefore computed at runtime rather than copied into
     * callers.
     */
    public static final String SERVER_BASE = System.getProperty("ixrefen.server", "http://203.0.113.10/");//公用


    /**
     * Decides release mode only by an exact, case-sensitive string comparison of SERVER_BASE
     * against two known values. Only the default value yields true. The test host and any other
     * base yield false, including the default written without its trailing slash. For example,
     * with the property unset SERVER_BASE equals the default, the second check matches and the
     * result is true.
     */
    public static boolean isRelease() {
        // SERVER_BASE cannot be null here, because getProperty with a default argument returns
        // that default when the property is missing. Calling equals on it therefore needs no null
        // guard.
        if (SERVER_BASE.equals("http://test.vendor.example/")) {
            return false;
        }
        // This literal must stay identical to the default passed to getProperty on the SERVER_BASE
        // line. If only the default there is edited, the unset-property setup no longer matches
        // here and the method returns false.
        if (SERVER_BASE.equals("http://203.0.113.10/")) {
            return true;
        }
        // Reached for every base other than the two listed values, for example a different host
        // supplied through the property.
        return false;
    }


    /**
     * API root for every endpoint field built from SERVER. It depends on declaration order: static
     * initializers run top to bottom, and SERVER_BASE is declared above it. With a base B/ this is
     * B/ixrefen/api/, and each field below appends group/method, such as
     * project/getProjectListModel.
     */
    public static final String SERVER = SERVER_BASE + "ixrefen/api/";

    /**
     * With base B/ the full address is B/ixrefen/api/project/getProjectListModel. The first
     * segment after the API root is a group name such as project, company or user. Fields are not
     * sorted by group, so searching for the segment is the reliable way to find related endpoints.
     */
    public static final String GET_PROJECT_LIST = SERVER + "project/getProjectListModel";//获取项目列表
    /**
     * Shares the project group with GET_PROJECT_LIST and differs only in the method segment. The
     * two are separate addresses, so editing one does not affect the other.
     */
    public static final String GET_PROJECT_CONTAIN_OFFICE = SERVER + "project/getProjectContainOfficeOnly";//获取项目列表 contain office
    public static final String SYNC_OFFICE_NAME = SERVER + "system/syncOfficeName";//同步云信办公室群名称
    public static final String SELECT_PROJECT = SERVER + "project/selectProjectInfo";//获取项目详情、项目信息
    public static final String GET_OFFICE_LIST_INFO = SERVER + "company/getOfficeListInfo";//获取办公室列表信息，接口修改供更新使用
    public static final String UPLOAD_HEADER_IMAGE = SERVER + "user/uploadHeadImage";//修改用户头像
    public static final String GET_NORMAL_USER_INFO = SERVER + "user/getNormalUserInfo";//用户信息
    public static final String UPDATE_NORMAL_USER_INFO = SERVER + "user/updateNormalUserInfo";//编辑基本信息
    public static final String GET_ATTACHMENT = SERVER + "attachment/getAttachment";//获取所有附件列表
    public static final String GET_INFO_BY_ID = SERVER + "basicInfo/getInfoAndAttachmentByIdNew";//获取工作流信息及附件
    /**
     * Points at updateInfoTest, while UPDATE_INFO_NEW further down points at updateInfoTestNew.
     * They are distinct addresses kept side by side, and callers choose between them only by field
     * name.
     */
    public static final String UPDATE_INFO = SERVER + "basicInfo/updateInfoTest";//更新工作流信息
    public static final String SYNC_YUN_XIN_TEAM_MSG = SERVER + "groupChat/syncYunXinTeamMsg";//同步云信消息未读数
    /**
     * Several fields end in an updateStatus method: this one and UPDATE_STATUS_NEW under
     * basicInfo, PLAN_UPDATE_STATUS under plan, UP_DATE_STATUS under contract and FLOW_CHART_END
     * under flowchartrenode. Each is a different address, so choose by the group segment rather
     * than by the similar field names.
     */
    public static final String UPDATE_STATUS = SERVER + "basicInfo/updateStatus";//更新状态及审核意见
    public static final String SELECT_RECORD_CHANGES = SERVER + "recordchange/selectRecordChanges";//获取流程列表
    public static final String GET_INVITE_COMPANY_LIST = SERVER + "company/getInviteCompanyList";//邀请联系人--公司信息列表
    /**
     * The method name on GET_INVITE_PERSON_LIST_CONTAIN_CATEGORY extends this one, but that longer
     * path is a separate address. Changing one field leaves the other as it is.
     */
    public static final String GET_INVITE_PERSON_LIST = SERVER + "invitePerson/getInvitePersonList";
    public static final String GET_INVITE_PERSON_LIST_CONTAIN_CATEGORY = SERVER + "invitePerson/getInvitePersonListContainCategoryAndCounts";//邀请人员列表--人员
    public static final String SELECT_COMPANY_PERSON = SERVER + "invitePerson/selectCompanyPerson";//选择邀请人员
    public static final String SELECT_COMPANY_PERSON_CONTAIN_CATEGORY = SERVER + "invitePerson/selectCompanyPersonContainCategory";//选择邀请人员
    public static final String GET_PROJECT_LIST_INFO = SERVER + "project/getProjectListInfo";//项目信息
    public static final String SELECT_SUPER_USER = SERVER + "user/selectSuperUser";//选择主用户
    public static final String SELECT_SUPER_USER_CONTAIN_CATEGORY = SERVER + "user/selectSuperUserContainCategoryAndCounts";//选择主用户按部门区分
    public static final String DELETE_BASIC_INFORMATION = SERVER + "basicInfo/deleteBasicInformation";//删除流程
    /**
     * The basicInfo method here is getBasicInfoList. GET_BASIC_INFO_BY_SELECT_NEW uses
     * getBasicInfoListNew, so the two list calls reach different addresses.
     */
    public static final String GET_BASIC_INFO_BY_SELECT = SERVER + "basicInfo/getBasicInfoList";//获取流程列表--筛选以及查找
    public static final String SELECT_RELEVANT_PERSON = SERVER + "invitePerson/selectRelevantPerson";//选择相关人员
    public static final String GET_PROJECT_INFO = SERVER + "project/getProjectInfo";//展示项目信息
    public static final String GET_POSITION_INFO = SERVER + "position/getPositionInfo";//展示岗位信息
    public static final String GET_LABEL_INFO = SERVER + "label/getLabelInfo";//展示标签
    public static final String CHECK_COMPANY_INFO = SERVER + "company/checkPerfectCompanyInfo";//审核公司信息
    public static final String PERFECT_COMPANY_INFO = SERVER + "company/perfectCompanyInfo";//完善公司资料
    public static final String GET_COMPANY_RELATED_PROJECT = SERVER + "company/getCompanyRelatedProject";//邀请公司来协助项目后，创建项目时展示所有的跟该公司相关的项目
    public static final String CREATE_INVITE_COMPANY = SERVER + "company/createInviteCompany";//邀请协助公司
    public static final String GET_IC_ROLES = SERVER + "role/getICRoles";//公司并依权限选择项目时，带出相关权限
    public static final String GET_DICT_INFO = SERVER + "system/getDictInfo";//字典信息
    public static final String GET_DICT_INFO_LIST = SERVER + "system/getDictInfoList";//字典信息
    public static final String CREATE_I_PERSON = SERVER + "invitePerson/createIPerson";//邀请人员
    public static final String GET_CHECKED_ROLES = SERVER + "role/getCheckedRoles";//人员权限
    /**
     * The method segment getCheckedcRoles differs from the getCheckedRoles used by
     * GET_CHECKED_ROLES only by a lowercase c. The path is kept exactly as written, because any
     * change to its spelling or case produces a different address.
     */
    public static final String GET_CHECKED_C_ROLES = SERVER + "role/getCheckedcRoles";//协助公司权限
    public static final String CREATE_PROJECT = SERVER + "project/createProject";//创建项目
    public static final String CREATE_SUPER_USER = SERVER + "user/createSuperUser";//创建主用户
    public static final String CHANGE_PWD = SERVER + "system/changePwd";//修改密码
    public static final String SELECT_INVITE_COMPANY = SERVER + "company/selectInviteCompany";//选择协助公司
    public static final String RESET_PASSWORD = SERVER + "system/resetPassword";//重置密码
    public static final String CHECK_UPDATE_INVITE_COMPANY = SERVER + "inviteCompany/checkUpdateInviteCompany";//编辑企业时的信息
    public static final String UPDATE_INVITE_COMPANY = SERVER + "inviteCompany/updateInviteCompany";//编辑企业
    public static final String GET_CHECKED_COMPANY = SERVER + "company/getCheckedCompany";//已选择公司
    public static final String UPDATE_I_PERSON = SERVER + "invitePerson/updateIPerson";//编辑项目成员
    public static final String SELECT_DRAWINGS = SERVER + "attachment/selectAttachmentList";//选择图纸
    public static final String GET_ALL_LABEL = SERVER + "label/getAllLabel";//获取所有标签
    /**
     * TASK_STATUS and TASK_STATUS_NEW share the basicInfo group and differ only by the New suffix
     * on the method. Both remain declared, so each caller's choice of field decides which address
     * it reaches.
     */
    public static final String TASK_STATUS = SERVER + "basicInfo/taskStatus";//更新流程状态
    public static final String TASK_STATUS_NEW = SERVER + "basicInfo/taskStatusNew";//更新流程状态
    public static final String GET_ALL_POSITION = SERVER + "position/getAllPosition";//获取岗位
    public static final String GET_QUERY_INDEX_COUNT = SERVER + "basicInfo/getQueryIndexCount";//流程筛选首页接口
    public static final String GET_CHECK_CODE = SERVER + "system/getCheckCode";//获取验证码
    public static final String GET_CHECK_CODE_CHANGE_MOBILE = SERVER + "system/getCheckCodeChangeMobile";//更换手机号码获取验证码
    public static final String REGISTER_BEFORE_COMPANY = SERVER + "system/registerBeforeCompany";//注册用户，创建公司之前
    public static final String USER_LOGIN = SERVER + "system/userLogin";//登录
    public static final String USER_LOGIN_CHECK = SERVER + "system/checkUserLogin";//登录校验
    /**
     * The path nests two segments, wechat/wechatScan, and WECHAT_ACCT_INFO, WECHAT_BIND and
     * WECHAT_UNBIND use the same prefix. PARTICIPANT_GET_Vchat_INVENT_INFO sits directly under
     * wechat instead.
     */
    public static final String WE_CHAT_LOGIN_CHECK = SERVER + "wechat/wechatScan/checkBindWechat";//微信扫码绑定
    public static final String GET_USER_INVITE = SERVER + "invitePerson/getUserInvite";//邀请的人员
    public static final String GET_USER_INFO = SERVER + "user/getUserInfos";//用户信息
    public static final String UPDATE_USER_INFO = SERVER + "user/updateUserInfo";//编辑个人信息
    public static final String SELECT_WORKERS = SERVER + "user/selectWorkers";//选择人员
    public static final String SELECT_WORKERS_CONTAIN_CATEGORY = SERVER + "user/selectWorkersContainCategory";//选择人员 员工花名册
    public static final String GET_COMPANY_INVITE = SERVER + "company/getCompanyInvite";//邀请码
    public static final String GET_COMPANY_INFO = SERVER + "company/getCompanyInfos";//获取公司信息
    public static final String CHECK_UPDATE_COMPANY_INFO = SERVER + "company/checkUpdateCompanyInfo";//编辑公司信息初始前-获取公司对应项目信息以及主用户列表
    public static final String UPDATE_COMPANY_INFO_CONTAIN_COMPANY = SERVER + "company/updateCompanyInfoContainCompany";//编辑公司信息
    public static final String GET_VERSION_INFO = SERVER + "version/getVersionInfo";//获取版本
    public static final String GET_OFFICE_INFO = SERVER + "company/getOfficeInfo";//获取办公室信息
    public static final String UPDATE_OFFICE_INFO = SERVER + "company/updateOfficeInfo";//办公室信息编辑
    public static final String UPDATE_SUPER_USER = SERVER + "user/updateSuperUser";//编辑主用户
    public static final String CHECK_UPDATE_PROJECT = SERVER + "project/checkUpdateProject";//编辑项目前-获取公司对应项目信息以及主用户列表
    public static final String UPDATE_PROJECT_CONTAIN_COMPANY = SERVER + "project/updateProjectContainCompany";//编辑项目
    public static final String GET_LOCAL_MSG = SERVER + "groupChat/getLocalMsg";//获取群角色信息
    public static final String UPDATE_PROJECT_INFO = SERVER + "project/updateProjectInfo";//编辑项目信息
    public static final String DELETE_INVITE_PERSON = SERVER + "invitePerson/deleteInvitePerson";//移除成员
    /**
     * The field names say delete, but the method segments here and on the next line are
     * forbidInvitePerson and forbidSuperUser. DELETE_INVITE_PERSON and DELETE_SUPER_USER use
     * deleteInvitePerson and deleteSuperUser. Go by the path when tracing which endpoint a caller
     * reaches.
     */
    public static final String DELETE_INVITE_PERSON_WITH_PROJECT = SERVER + "invitePerson/forbidInvitePerson";//暂停成员使用（移除项目组）
    public static final String DELETE_INVITE_PERSON_WITH_PROJECT_SUPER = SERVER + "invitePerson/forbidSuperUser";//暂停成员使用
    public static final String DELETE_SUPER_USER = SERVER + "invitePerson/deleteSuperUser";//删除主用户
    /**
     * The CHECK_ fields from here to CHECK_DELETE_PROJECT_INVITE_PERSON each sit in the same group
     * segment as a related create, edit or delete field. For example, checkCreateInvitePerson and
     * createIPerson both live under invitePerson.
     */
    public static final String CHECK_CREATE_INVITE_PERSON = SERVER + "invitePerson/checkCreateInvitePerson";//邀请人员判断
    public static final String CHECK_CREATE_INVITE_COMPANY = SERVER + "company/checkCreateInviteCompany";//协助公司是编辑还是新增
    public static final String CHECK_CREATE_SUPER_USER = SERVER + "user/checkCreateSuperUser";//主用户是编辑还是新增
    public static final String CHECK_CREATE_PROJECT = SERVER + "project/checkCreateProject";//项目是编辑还是新增
    public static final String CHECK_DELETE_SUPER_USER = SERVER + "invitePerson/checkDeleteSuperUser";//删除主用户时判断
    public static final String CHECK_DELETE_PROJECT_INVITE_PERSON = SERVER + "invitePerson/checkDeleteProjectInvitePerson";//删除成员时的判断
    public static final String GET_SYNC_DATA = SERVER + "sync/getSyncDataTest";//获取可同步的项目以及企业信息
    public static final String GET_DEFICIENCY_CONTENT = SERVER + "relatedquestion/getDeficContent";//获取缺陷申述内容
    public static final String GET_DEFICIENCY_CONTENT_INFO = SERVER + "relatedquestion/getDeficContentInfo";//缺陷信息
    public static final String SAVE_RELATED_QUESTION = SERVER + "relatedquestion/saveRelatedQuestion";//完成编辑
    public static final String DELETE_RELATED_QUESTION = SERVER + "relatedquestion/delRelatedQuestion";//删除关联问题
    public static final String UPDATE_RELATED_QUESTION = SERVER + "relatedquestion/updateRelatedQuestion";//编辑问题
    public static final String PUBLISH_RELATED_QUESTION = SERVER + "relatedquestion/publishRelatedQuestion";//缺陷申述发布
    public static final String UPDATE_SUGGESTION = SERVER + "basicInfo/updateSuggestion";//修改意见
    public static final String UPDATE_REPLY_REPORT = SERVER + "basicInfo/updateReplyReport";//整改回复
    public static final String UPDATE_REVIEW = SERVER + "basicInfo/updateReview";//复查
    public static final String GET_PROJECT_USER_INFO = SERVER + "user/getProjectUserInfo";//批量导入花名册
    public static final String GET_BASIC_INFO = SERVER + "basicInfo/getBasicInfo";//工作编辑基础信息
    public static final String SHOW_CATEGORY = SERVER + "category/showCategory";//部门及部门人员
    public static final String GET_CATEGORY_CONTAIN_DEPARTMENT = SERVER + "category/getCategoryContainDepartment";//部门及部门人员
    public static final String AUTO_JOIN_PROJECT = SERVER + "auto/autoJoinProject";//企业暂停时判断
    public static final String GET_CHAT_FILE_LIST = SERVER + "attachment/getChatFileList";//群聊文件接口
    public static final String ADD_MOLD = SERVER + "mold/addMold";//发起模组
    public static final String UPDATE_MOLD = SERVER + "mold/updateMold";//编辑模组
    public static final String DELETE_MOLD = SERVER + "mold/deleteMold";//删除模组
    public static final String GET_MY_MOLD_LIST = SERVER + "mold/getMyMoldList";//我的模组
    public static final String GET_MOLD_INFO = SERVER + "mold/getMoldInfo";//模组更新信息
    public static final String ADD_PLAN = SERVER + "plan/addPlan";//新增计划
    public static final String UPDATE_PLAN = SERVER + "plan/updatePlan";//编辑计划
    public static final String DELETE_PLAN = SERVER + "plan/deletePlan";//删除计划
    public static final String PLANS = SERVER + "plan/plans";//计划表
    public static final String GET_PLAN_CHILDREN = SERVER + "plan/getPlanChildren";//子计划
    public static final String GET_PLAN_INFO = SERVER + "plan/getPlanInfo";//计划信息
    public static final String GET_IMPORT_PLAN_LIST = SERVER + "plan/getImportPlanList";//模板计划
    /**
     * The method segment importPlanTemplete is part of the address and must keep that exact
     * spelling.
     */
    public static final String IMPORT_PLAN_TEMPLATE = SERVER + "plan/importPlanTemplete";//导入计划导入模板
    public static final String ADD_FEEDBACK = SERVER + "feedback/addFeedback";//新增日报
    public static final String UPDATE_FEEDBACK = SERVER + "feedback/updateFeedback";//编辑日报
    public static final String DELETE_FEEDBACK = SERVER + "feedback/deleteFeedback";//删除日报
    public static final String GET_ALL_FEEDBACK = SERVER + "feedback/getAllFeedback";//所有日报
    public static final String GET_FEEDBACK_RECORD_WORK = SERVER + "feedback/getFeedbackRecordWork";//回报计划安排
    public static final String SHOW_FEEDBACK_INFO = SERVER + "feedback/showFeedbackInfo";//查看反馈提示
    public static final String UPDATE_FEEDBACK_STATUS = SERVER + "feedback/updateFeedbackStatus";//编辑反馈状态
    public static final String PLAN_UPDATE_STATUS = SERVER + "plan/updateStatus";//编辑计划状态
    public static final String CHECK_WORK_PLAN = SERVER + "plan/checkWorkPlan";//检查计划是否完成
    public static final String CHECK_HAS_UN_REPORTED_RECORD = SERVER + "feedback/checkHasUnReportedRecord";//检查是否有未上报内容安排
    /**
     * Both chart endpoints here use the eCharts group segment, with a capital C, rather than the
     * plan group used by the other plan fields.
     */
    public static final String SHOW_PLAN_CARTOGRAM = SERVER + "eCharts/showPlanCartogram";//计划详情图表
    public static final String SHOW_PLAN_STATISTICS_CHART = SERVER + "eCharts/showPlanStatisticsChart";//计划统计图表


    //------------------------------------------------------------帮助-----------------------------------------------
    public static final String HELP_KNOWLEDGE = SERVER_BASE + "mobile/help_knowledge.html";//知识库
    /**
     * The help pages from HELP_KNOWLEDGE to HELP_COST are built on SERVER_BASE plus mobile/, not
     * on SERVER. With base B/ this one is B/mobile/help_function.html, and overriding the property
     * moves these pages along with the API.
     */
    public static final String HELP_FUNCTION = SERVER_BASE + "mobile/help_function.html";//常用功能
    public static final String HELP_QUESTION = SERVER_BASE + "mobile/help_question.html";//常见问题
    /**
     * This field loads help_flowChart.html. HELP_PLAN here and HELP_APP in the web block both
     * resolve to help_app.html, so those two fields hold equal strings.
     */
    public static final String HELP_SURVEY = SERVER_BASE + "mobile/help_flowChart.html";//质量
    public static final String HELP_CONTRACT = SERVER_BASE + "mobile/help_contract.html";//合同
    public static final String HELP_PLAN = SERVER_BASE + "mobile/help_app.html";//项目计划
    public static final String HELP_COST = SERVER_BASE + "mobile/help_cost.html";//成本计划

    //--------------------------------------------------------------------------------------------------------------------

    public static final String GET_PLAN_MESSAGE_LIST = SERVER + "apprecordchange/getPlanMessageList";//计划消息列表
    /**
     * Under the app group segment. GET_WEATHER, GET_STORE_IN_MATERIAL_INFO_CONTENT_INFO and
     * GET_STORE_IN_MATERIAL_INFO_CREATE_CONTENT share that segment.
     */
    public static final String GET_APP_YUNXIN_ID_LIST = SERVER + "app/getAppYunxinIdList";//钉到群 未读  云信id列表
    public static final String UPDATE_MOLD_READ_FLAG = SERVER + "apprecordchangeuser/updateMoldReadFlag";//我的模组更新状态
    public static final String GET_OFFICE_USER_ROLES = SERVER + "role/getOfficeUserRoles";//岗位选择
//---------------------------------------------web--------------------------------------
public static final String HELP_CREATE_OFFICE = SERVER_BASE + "mobile/help_create_office.html";//web创建办公室
    public static final String HELP_CREATE_PROJECT = SERVER_BASE + "mobile/help_create_project.html";//web创建项目
    public static final String HELP_INVITE_SUPERUSER = SERVER_BASE + "mobile/help_invite_superuser.html";//web创建主用户
    public static final String HELP_PROJECT_INFO = SERVER_BASE + "mobile/help_project_info.html";//web设置项目信息
    public static final String HELP_INVITE_PERSON = SERVER_BASE + "mobile/help_invite_person.html";//web邀请人员
    public static final String HELP_INVITE_COMPANY = SERVER_BASE + "mobile/help_invite_company.html";//web邀请其他公司协助
    public static final String HELP_APP = SERVER_BASE + "mobile/help_app.html";//web相关说明
    public static final String HELP_WORK = SERVER_BASE + "mobile/help_work.html";//web工作流
    public static final String HELP_TASK = SERVER_BASE + "mobile/help_task.html";//web任务
    public static final String HELP_DOCU = SERVER_BASE + "mobile/help_docu.html";//web图纸文档
    public static final String HELP_APPROVAL = SERVER_BASE + "mobile/help_approval.html";//web会议审批
    public static final String HELP_DEFIC = SERVER_BASE + "mobile/help_defic.html";//web缺陷审查
    /**
     * GET_COMPANY_CODE and SEND_COMPANY_CODE share the companycoderecord group. ADD_PROJECT_HELP
     * further down is the SERVER_BASE help page for the same code.
     */
    public static final String GET_COMPANY_CODE = SERVER + "companycoderecord/getCompanyCode";//创建项目时获取协同识别码
    public static final String SEND_COMPANY_CODE = SERVER + "companycoderecord/sendCompanyCode";//发送协同识别码
    public static final String GET_HIDE_PROJECT_LIST = SERVER + "invitePerson/getHideProjectList";//获取隐藏项目列表
    public static final String IMPORT_PLAN_FROM_PROJECT_FILE = SERVER + "plan/importPlanFromProjectFile";//从云项目站获取计划
    public static final String GET_ATTACHMENT_DIR_INFO = SERVER + "attachmentdir/getAttachmentDirInfo";//文件夹信息
    public static final String GET_WORK_TEMPLATE_LIST = SERVER + "worktemplate/getWorkTemplateList";//创建工作流模板
    public static final String RETRIAL = SERVER + "basicInfo/retrial";//工作流复核
    public static final String GET_RETRIAL_RELATED_INFO_LIST = SERVER + "relatedinformation/getRetrialRelatedInfoList";//工作流关联信息
    public static final String GET_RETRIAL_RELATED_INFO_LIST_DRAFT = SERVER + "worktemplateuser/getWorkTemplateUserList";//工作流草稿箱
    public static final String GET_OFFICE_PROJECT = SERVER + "project/getOfficeProjectOnly";//办公室名单列表
    public static final String OFFICE_INVITE_COMPANY_LIST = SERVER + "inviteCompany/officeInviteCompanyList";//云项目站获取公司
    public static final String GET_APPROVAL_ALL_RELATED_LIST = SERVER + "relatedinformation/getApprovalAllRelatedList";//工作流关联信息所有信息
    public static final String SELECT_SIGN_IMAGE_URL = SERVER + "user/selectSignImageUrl";//查询签名图片地址
    public static final String UPDATE_SIGN_IMAGE_URL = SERVER + "user/updateSignImageUrl";//更新签名图片地址
    public static final String UPDATE_FINISH = SERVER + "mold/updateFinish";//模组 查看更多接口
    public static final String GET_APP_RECORD_CHANGE_LIST = SERVER + "apprecordchange/getAppRecordChangeList";//模组消息列表
    public static final String GET_ATTACHMENT_DIR_CHILDREN = SERVER + "attachment/getAttachmentDirChildren";//获取文件夹子目录
    public static final String CONTRACTS = SERVER + "contract/contracts";//销售-合同表
    public static final String GET_CONTRACT_INFO = SERVER + "contract/getContractInfo";//合同模组信息--合同联系人列表
    /**
     * The method segment selectFloder keeps that spelling. CREATE_FOLDER and FOLDER_RENAME
     * likewise use addFloder and floderRename, and each path must stay exactly as written.
     */
    public static final String SELECT_FLODER = SERVER + "attachment/selectFloder";//选择文件夹--选择项目
    public static final String GET_CONTRACT_COMPANY_LIST = SERVER + "contractCompany/getContractCompanyList";//获取合同相关的相关公司信息列表
    public static final String GET_CONTRACT_COMPANY_EDIT_INFO = SERVER + "contractCompany/getContractCompanyEditInfo";//编辑合同公司信息
    public static final String GET_CONTRACT_COMPANY_EDIT_RECORD = SERVER + "contractcompanyrelatedrecord/getContractCompanyRelatedRecordList";//获取合同公司信息相关日志
    public static final String MERGE_CONTRACT_COMPANY_RELATED_RECORD = SERVER + "contractcompanyrelatedrecord/mergeContractCompanyRelatedRecord";//合同公司信息相关日志回复
    public static final String GET_CONTRACT_COMPANY_EDIT_RECORD_INFO = SERVER + "contractcompanyrelatedrecord/getContractCompanyRelatedRecordInfo";//合同公司信息相关日志详情
    public static final String GET_FEEDBACK_RECORD = SERVER + "contractfeedback/getFeedbackRecord";//合同模组回报计划安排
    public static final String SHOW_CONTRACT_FEEDBACK_INFO = SERVER + "contractfeedback/showContractFeedbackInfo";//合同模组查看反馈提示
    public static final String MERGE_CONTRACT_FEEDBACK = SERVER + "contractfeedback/mergeContractFeedback";//合同模组编辑反馈
    public static final String UPDATE_CONTRACT_FEEDBACK_STATUS = SERVER + "contractfeedback/updateContractFeedbackStatus";//合同模组编辑反馈状态
    public static final String UPDATE_CONTRACT_RELATED_USER = SERVER + "contract/updateContractRelatedUser";//更新合同备注、状态、相关人员
    public static final String UP_DATE_STATUS = SERVER + "contract/updateStatus";//更新模组状态
    public static final String GET_CHOOSE_OFFICE_INVITE_PERSON = SERVER + "invitePerson/getChooseOfficeInvitePerson";//模组相关人员 单独接口 允许提供名单内人员
    /**
     * Shares its description with the field above but calls a different method,
     * getOfficeInvitePersonAndProjectUpdateChanges, so the two are not interchangeable.
     */
    public static final String GET_OFFICE_INVITE_PERSON_LIST = SERVER + "invitePerson/getOfficeInvitePersonAndProjectUpdateChanges";//模组相关人员 单独接口 允许提供名单内人员
    public static final String DELETE_ATTACHMENT = SERVER + "attachment/deleteAttachment";//删除草图
    public static final String ATTACHMENT_RENAME = SERVER + "attachment/attachmentRename";//草图重命名
    public static final String RESORT_ATTACHMENT = SERVER + "attachment/reSortAttachment";//草图排序
    /**
     * UPLOAD_IMAGES targets attachment/uploadImages, while UPLOAD_ATTACHMENT further down targets
     * attachment/uploadAttachment. Both sit in the attachment group but are distinct addresses.
     */
    public static final String UPLOAD_IMAGES = SERVER + "attachment/uploadImages";//上传图片附件流程使用
    public static final String MOVE_ATTACHMENT = SERVER + "attachment/moveAttachment";//移动图片附件流程使用

    //成本计划相关
    public static final String COST_PLAN_LIST = SERVER + "costplan/getCostPlanList";//成本计划列表
    /**
     * The cost fields here span four group segments: costplan, material, costmold and
     * materialplan. This field and COST_PLAN_LIST build the same strings as GET_ANALYSIS_WEB and
     * GET_COST_PLAN_WEB in the chart block.
     */
    public static final String COST_PlAN_ANALYSIS_LIST = SERVER + "costplan/getPlanAnalysisList";//成本分析列表
    public static final String COST_PlAN_EDIT_INFO = SERVER + "costplan/showCostPlanEditInfo";//编辑计划信息
    public static final String COST_PlAN_MATERIAL_RECORDS = SERVER + "material/getMaterialRecordList";//计划记录接口
    public static final String COST_PlAN_GET_COST_MOLD = SERVER + "costmold/getCostMoldList";//成本计划模组
    public static final String COST_PlAN_MATERIAL_DETAIL_LIST = SERVER + "material/getMaterialList";//物料清单列表
    public static final String COST_PlAN_MATERIAL_PLAN_LIST = SERVER + "materialplan/getMaterialPlanList";//物资计划列表
    public static final String COST_PlAN_MATERIAL_PLAN_CHILD_LIST = SERVER + "materialplan/getMaterialPlanChildren";//子物资列表
    public static final String COST_MATERIAL_PLAN_BASEINFO = SERVER + "materialplan/getMaterialPlanInfo";//物资基础信息

    /**
     * The odd field name is used as declared. The address itself is SERVER plus
     * wechat/getWeChatShareTemplate.
     */
    public static final String PARTICIPANT_GET_Vchat_INVENT_INFO = SERVER + "wechat/getWeChatShareTemplate";//外部联系人获取参与微信邀请信息


    //-------------------------------web扫码免登陆相关接口----------------------------------------------------------------------------
    public final static String LOGIN_TO_WEB_OVER_SCAN = SERVER_BASE + "ixrefen/app/appLogin/overScan";//完成扫码
    /**
     * The scan-login fields use SERVER_BASE plus ixrefen/app/appLogin/, a different root from
     * SERVER's ixrefen/api/. With base B/ this one is B/ixrefen/app/appLogin/cancelLogin. The
     * final static modifier order has the same meaning as static final.
     */
    public final static String LOGIN_TO_WEB_CANCEL_LOGIN = SERVER_BASE + "ixrefen/app/appLogin/cancelLogin";//取消登录
    public final static String LOGIN_TO_WEB_SCAN_LOGIN = SERVER_BASE + "ixrefen/app/appLogin/scanLogin";//扫码登录
    //    ----------------------------------------视觉计划  -------------------------------------------------
    public static final String FLOW_CHAT_MOLD_LIST = SERVER + "mold/getMyMoldList";//流程-list
    public static final String FLOW_CHART_WEB_VIEW = SERVER + "flowchart/showFlowChart";//流程图-vieweb
    public static final String FLOW_CHART_ALL_WORKS = SERVER + "basicInfo/getFlowChartRelatedBasicInfoList";//流程图-list关联卡片
    public static final String FLOW_CHART_RECORD_LIST = SERVER + "flowchartrecordchange/selectFlowChartRecordChanges";//流程图-record
    public static final String FLOW_CHART_BASE_INFO = SERVER + "flowchartrenode/getFlowChartNodeInfo";//流程图-基础信息
    public static final String FLOW_CHART_START = SERVER + "flowchartrenode/updateStartTime";//流程图-开始
    /**
     * The end action is an updateStatus call under flowchartrenode, while the start on the
     * previous line is updateStartTime in the same group.
     */
    public static final String FLOW_CHART_END = SERVER + "flowchartrenode/updateStatus";//流程图-结束
    public static final String FLOW_CHART_UPDATE = SERVER + "flowchartrenode/updateFlowChartNode";//流程图-编辑-形象进度
    public static final String FLOW_CHART_UPDATE_USER_STATUS = SERVER + "flowchartrenodeuser/updateUserStatus";//流程图-节点参与多人使用 仅接收数据并更新状态
    public static final String SURVEY_CHART = SERVER + "contract/showSurveyChart";//销售-合同统计图表
    public static final String WECHAT_ACCT_INFO = SERVER + "wechat/wechatScan/getWechatAcctInfo";//获取微信版本信息
    public static final String WECHAT_BIND = SERVER + "wechat/wechatScan/bindWechat";//绑定账号
    public static final String WECHAT_UNBIND = SERVER + "wechat/wechatScan/unbindWechat";//解除绑定
    /**
     * The path ends in a question mark, so callers append the query with no leading separator. For
     * example, adding id=5 gives showWorkTemplateBasicInfo?id=5, and adding another question mark
     * would put it inside the query. The path, not the field name, determines the endpoint
     * reached.
     */
    public static final String SHOW_WEATHER_BASE_INFO = SERVER + "basicInfo/showWorkTemplateBasicInfo?";//获取天气的基础信息
    /**
     * Resolves to contract/showContractFeedbackInfo with a trailing question mark. That is the
     * same path as SHOW_CONTRACT_FEEDBACK_INFO, differing only by the suffix that takes an
     * appended query.
     */
    public static final String SHOW_WORK_TEMPLATE_BASIC_INFO = SERVER + "contract/showContractFeedbackInfo?";//合同反馈信息
    public static final String GET_RELATED_SESSION_INFO = SERVER + "relatedinformation/getRelatedSessionInfo";//获取关联会话信息
    public static final String WORK_STATISTICS = SERVER + "basicInfo/showWorkTemplateStatistics";//工作流图表统计接口
    public static final String GET_UNREAD_MSG_FOR_EXCLUSIVE = SERVER + "filechangerecorduser/getUnreadMsgFromIdList";//获取子群消息未读
    /**
     * One of the few SERVER_BASE help pages declared among API fields. With base B/ it is
     * B/mobile/help_company_code.html.
     */
    public static final String ADD_PROJECT_HELP = SERVER_BASE + "mobile/help_company_code.html";//协同识别码帮助
    public static final String WARE_HOUSE = SERVER + "warehouse/warehouseList";//获取仓库
    public static final String GET_INSTORE_LIST = SERVER + "instore/getInstoreList";//物料清单模组
    public static final String SHOW_INSTORE_INFO = SERVER + "instore/showInstoreInfo";//物料清单模组--物料模组基础信息
    public static final String GET_TEMPLATE_NODE_PERSON_LIST = SERVER + "worktemplate/getWorkTemplateListContainAimUser";//发起工作流选择指定人获取的工作流节点列表
    public static final String GET_BASE_INFO_PRE_DATA = SERVER + "basicInfo/getBasicInfoPreData";//发起工作-根据模板id 获取 相关人员列表
    public static final String GET_WORK_TEMPLATE_INFO = SERVER + "worktemplate/getWorkTemplateInfo";//获取流程信息
    public static final String GET_WORK_TEMPLATE_ID_LIST = SERVER + "basicInfo/getListByWorkTemplateId";//根据模板id获取工作流列表
    public static final String GET_RELATED_COLUMN_LIST = SERVER + "relatedinformation/getRelatedColumnList";
    public static final String GET_WEATHER = SERVER + "app/getWeatherInfo";//获取天气
    public static final String GET_STORE_IN_CONTRACT_LIST = SERVER + "instore/getRelatedContractInfo";//获取入库单子模组变更的
    public static final String GET_STORE_IN_CONTRACT_MODE_LIST = SERVER + "instore/showRelatedContractMoldList";//入库单获取合同模组请求
    public static final String GET_STORE_IN_CONTRACT_PLAN = SERVER + "instore/getContractCostPlan";//入库单获取合同计划请求
    public static final String GET_STORE_IN_END_INSTORE = SERVER + "instore/endInstore";//入库单已完工
    public static final String GET_STORE_IN_UPDATE_BASEINFO = SERVER + "instore/updateInstore";//入库单更新
    public static final String CREATE_STORE_IN_INFO = SERVER + "instore/saveInstore";//新建入库单
    public static final String CREATE_STORE_IN_STROE = SERVER + "warehouse/saveWarehouse";//新增仓库
    public static final String GET_STORE_IN_STORE_INFO = SERVER + "warehouse/getWarehouseEditInfo";//仓库更新信息获取
    public static final String GET_STORE_IN_STORE_UPDATE_INFO = SERVER + "warehouse/updateWarehouse";//仓库更新
    public static final String GET_STORE_IN_STORE_MESSAGE_LIST = SERVER + "apprecordchange/getWarehouseMessageList";//仓库消息列表
    public static final String GET_STORE_IN_STORE_DELETE_CHECK = SERVER + "warehouse/checkIsValid";//仓库删除判断
    public static final String GET_STORE_IN_STORE_DELETE = SERVER + "warehouse/deleteWarehouse";//仓库删除
    public static final String GET_STORE_IN_MATERIAL_INFO = SERVER + "instore/showInstoreMaterialInfo";//入库物料信息
    public static final String GET_STORE_IN_MATERIAL_INFO_CREATE_RECORD = SERVER + "instore/saveInstoreMaterialRelated";//新增物料关联记录
    public static final String GET_STORE_IN_MATERIAL_INFO_UPDATE_RECORD = SERVER + "instore/updateInstoreMaterialRelated";//物料记录更新
    public static final String GET_STORE_IN_MATERIAL_INFO_DELETE_RECORD = SERVER + "instore/updateInstoreMaterialRelated";//物料记录移除
    public static final String GET_STORE_IN_MATERIAL_INFO_CONTENT_INFO = SERVER + "app/getCommonContentInfo";//物料追加 获取匹配内容
    public static final String GET_STORE_IN_MATERIAL_INFO_CREATE_CONTENT = SERVER + "app/mergeCommonContentInfo";//物料追加 同步数据
    public static final String GET_STORE_IN_UPDATE_RECORD_CHECK = SERVER + "instore/checkInstoreMaterialRelatedRecord";//物料操作记录判断
    public static final String GET_STORE_IN_UPDATE_RECORD = SERVER + "instore/updateInstoreMaterialRelatedStatus";//物料操作记录
    public static final String GET_FLOW_CLOCK = SERVER + "remind/getRemindInfo";//流程时的闹钟活动
    /**
     * Builds the same mold/getMyMoldList string as GET_MY_MOLD_LIST, and the next field builds the
     * same mold/addMold string as ADD_MOLD.
     */
    public static final String GET_SALES_CONTRACT_KIND_LIST = SERVER + "mold/getMyMoldList";//新建合同时的种类列表
    public static final String ADD_SALES_CONTRACT_MOLD = SERVER + "mold/addMold";//合同新建为推给客户模式
    public static final String GET_CONTRACT_MATERIAL_RELATED_LIST_INFO = SERVER + "contractMaterialRelated/getContractMaterialRelatedListInfo";//关联的新建合同列表
    public static final String GET_CONTRACT_SALES_PUBLISH_CHECK = SERVER + "contractMaterialRelated/checkContractMaterialRelatedRecord";//直接推送
    public static final String GET_OPERATER_INFO = SERVER + "invitePerson/getInviteInfo";//访客签到查看操作人相关信息
    //-------------------------------------图表统计---------------------------------------------
    public static final String GET_COST_PLAN_WEB = SERVER + "costplan/getCostPlanList";//成本计划web
    /**
     * Equal to COST_PlAN_ANALYSIS_LIST, as GET_COST_PLAN_WEB above is equal to COST_PLAN_LIST.
     * Each chart field is its own declaration despite the shared path.
     */
    public static final String GET_ANALYSIS_WEB = SERVER + "costplan/getPlanAnalysisList";//成本分析web
    public static final String GET_WORK_TEM_STATISTICE_WEB = SERVER + "worktemplate/showWorkTemplateStatisticeListCharts";//工作流图表web
    public static final String GET_PARENT_PLAN_INFO = SERVER + "plan/getParentInfo";//父计划模组
    public static final String GET_SALARY_LIST = SERVER + "salary/getSalaryList";//工资单列表
    public static final String GET_SALARY_INFO = SERVER + "salary/getSalaryInfo";//工资单信息
    public static final String GET_SALARY_ALL_BILLS_INFO = SERVER + "payroll/getPayrollInfoList";//所有工资单
    public static final String GET_MY_RELATED_INFO_LIST = SERVER + "basicInfo/getMyRelatedInfoList";//我的相关工作流
    public static final String GET_MATCH_RELATED_COLUMN_LIST = SERVER + "relatedinformation/getMatchRelatedColumnList";//获取关联的工作流备注
    public static final String GET_DATA_DICTIONARY = SERVER + "dataDictionary/getDataDictionaryByColumnName";//根据名称获取资料库
    public static final String GET_LIST_BASE_WORK_TEM = SERVER + "worktemplate/getApprovalCommentsTemplate";//审批意见模板
    public static final String SHOW_APPROVAL_COLUMN_LIST_WEB_VIEW = SERVER + "relatedinformation/showRelatedColumnApprovalList";//获取关联工作流审批意见及关联备注
    public static final String SHOW_CHILD_WORK_TEMPLATE_COLUMN_LIST = SERVER + "relatedinformation/showChildWorkTemplateColumnList";//子工作流字段列表
    public static final String CLEAN_ALL_SALARY_READ_FLAG = SERVER + "salary/updateAllReadFlag";//清除工资单未读标记
    /**
     * SHOW_CHILD_WORK_TEMPLATE_COLUMN_LIST, this field and WORK_TEM_COLUMN_STATISTICS_WEB all
     * build relatedinformation/showChildWorkTemplateColumnList, so they are three fields for one
     * address.
     */
    public static final String SHOW_CHILD_COLUMN_LIST = SERVER + "relatedinformation/showChildWorkTemplateColumnList";//子工作流字段列表

    public static final String GET_APPROVAL_RETRIAL_MSG = SERVER + "basicInfo/getApprovalRetrialMsg";//工作流审批复核信息
    public static final String SHOW_FILE_VERSION_LIST = SERVER + "fileVersion/getFileVersionList";//获取文件版本
    public static final String GET_BILL_ATTACHMENT = SERVER + "attachment/getBillAttachment";//获取工资单详情
    public static final String UPLOAD_ATTACHMENT = SERVER + "attachment/uploadAttachment";//上传
    public static final String GET_WORK_TEM_LABEL_UER_LIST = SERVER + "labeluser/getTemplateStatisticsLabelUserList";//获取统计的标签列表根据工作流获取
    public static final String GET_WORK_TEM_LABEL_UER_CHOSE_LIST = SERVER + "basicInfo/getChooseStatisticsBasicInfoList";//获取统计的列表根据工作流获取
    public static final String WORK_STATISTICS_WEB = SERVER + "relatedtemplatestatistics/showRelatedTemplateStatistics";//关联模板统计
    public static final String WORK_LIST_CONNECT_WORK_LIST = SERVER + "basicInfo/selectRelatedInfoList";//关联工作流列表
    public static final String PRE_STATISTICS_INFO = SERVER + "relatedtemplatestatistics/getRelatedTemplateStatisticsInfo";//及联工作流发起统计
    public static final String GET_PROJECT_LIST_UNREAD_FLAG = SERVER + "project/getProjectListUnreadFlag";//获取工作项目列表 -小红点
    public static final String SHOW_GROUP_COMBINE_STATISTICS_LIST = SERVER + "worktemplatestatisticsrelatedtemplate/showGroupCombineStatisticsList";//合同工作项统计选项
    public static final String SHOW_WORK_GROUP_STATISTICS = SERVER + "worktemplatestatisticsrelatedtemplate/showWorkTemplateGroupStatistics";//合同工作项统计统计图表
    public static final String CREATE_FOLDER = SERVER + "attachmentdir/addFloder";//创建文件夹
    public static final String DELETE_FOLDER = SERVER + "attachmentdir/deleteDir";//删除文件夹
    public static final String FOLDER_CHANGE_RECORD_LIST = SERVER + "filechangerecord/getRelatedFileChangeRecordList";//文件夹-更改日志列表
    public static final String FOLDER_CHANGE_PERSON_LIST = SERVER + "attachmentdir/mergeAttachmentDir";//文件夹-权限
    public static final String FOLDER_RENAME = SERVER + "attachmentdir/floderRename";//文件夹-重命名
    /**
     * Paged form of SELECT_DRAWINGS under the same attachment group. The method segments are
     * selectAttachmentListPage and selectAttachmentList.
     */
    public static final String SELECT_DRAWINGS_PAGE = SERVER + "attachment/selectAttachmentListPage";//图纸分页
    public static final String UPDATE_ATTACHMENT_DIR_ADMIN = SERVER + "attachmentdir/updateAttachmentDirAdminById";//与电脑文件夹权限统一
    public static final String SORT_FOLDER = SERVER + "attachmentdir/reSort";//文件夹-排序
    public static final String GET_APPROVAL_MSG_LIST = SERVER + "basicInfo/getApprovalMsgList";//工作流批量需要的相关人员接口
    public static final String GET_ALL_APPROVAL_MSG_LIST = SERVER + "basicInfo/getApprovalBatchMsgList";//获取所有批量相关人员接口
    public static final String GET_ALL_APPROVER_USER = SERVER + "basicInfo/getAllApproverUser";//获取所有审批人接口
    public static final String GET_ALL_TEMPLATE_USER = SERVER + "worktemplate/getAllTemplateUser";//获取所有模版相关人员接口
    public static final String GET_STATISTICS_ATTACHMENT = SERVER + "basicInfo/getRelatedBasicAttachmentList";//获取流程统计图片
    /**
     * The New-suffixed fields from here to GET_WORK_TEMPLATE_INFO_NEW sit alongside their
     * unsuffixed counterparts, which stay declared above. Each pair reaches two different
     * addresses, for example getBasicInfoList and getBasicInfoListNew.
     */
    public static final String GET_BASIC_INFO_BY_SELECT_NEW = SERVER + "basicInfo/getBasicInfoListNew";//获取工作流列表
    public static final String GET_WORK_TEMPLATE_LIST_NEW = SERVER + "worktemplate/getWorkTemplateListNew";//选择流程列表
    public static final String SELECT_COMPANY_PERSON_CONTAIN_CATEGORY_NEW = SERVER + "invitePerson/selectCompanyPersonContainCategoryNew";//选择工作人员列表
    public static final String CREATE_TASK = SERVER + "basicInfo/createTaskTestNew";//发起新的工作流
    public static final String UPDATE_STATUS_NEW = SERVER + "basicInfo/updateStatusNew";//更新状态
    public static final String GET_TEMPLATE_NODE_PERSON_LIST_NEW = SERVER + "worktemplate/getWorkTemplateListContainAimUserNew";//发起工作流选择指定人获取的工作流节点列表
    public static final String UPDATE_INFO_NEW = SERVER + "basicInfo/updateInfoTestNew";//更新工作流
    public static final String SELECT_RELEVANT_PERSON_NEW = SERVER + "invitePerson/selectRelevantPersonNew";//更新工作流相关人员
    public static final String GET_WORK_TEMPLATE_INFO_NEW = SERVER + "worktemplate/getWorkTemplateInfoNew";//工作流提交或者草稿箱的按钮状态
    public static final String DRAWINGS_REPLACE = SERVER + "attachment/drawingsReplace";//文件夹-图纸替换
    public static final String CANCEL_MERGER = SERVER + "attachment/drawingsUpLevel";//文件夹-图纸取消合并
    public static final String DICTIONARY_WEB = SERVER + "dataDictionary/getDataDictionary";//资料库
    public static final String SELECT_RELATED_TEMPLATE = SERVER + "basicInfo/selectRelatedCustomWorktemplatedList";//根据工作流 获取关联下拉列表
    public static final String SELECT_DATA_FOLDER = SERVER + "attachmentdir/selectDataDictionaryFloder";//获取资料库所有文件夹
    public static final String SAVE_INFO_DICTIONARY = SERVER + "dataDictionary/saveInfoDataDictionary";//保存到资料库
    public static final String GET_SELECT_PROJECT_INFO = SERVER + "project/getSelectProjectInfo";//联系人 获取两个人之间相关联的项目名称

    public static final String GET_SAMPLE_BASEINFO = SERVER + "basicInfo/getSampleBasicInfo";//图纸样本
    public static final String COPY_BASEINFO_TO_FOLDER = SERVER + "basicInfo/copyBasicInfoToFolder";//复制到云盘
    public static final String SEARCH_FOLDER_LIST = SERVER + "attachmentdir/searchAttachmentDirList";//复制到云盘搜索接口
    public static final String WORK_TEM_COLUMN_STATISTICS_WEB = SERVER + "relatedinformation/showChildWorkTemplateColumnList";//子工作流字段统计
    public static final String GET_ATTACHMENT_BY_GROUP_ID = SERVER + "attachment/findRelatedAttachmentByGroupId";//组图
    /**
     * The mixed-case field name is used as declared. Its value is SERVER plus
     * attachment/findBasicRelatedAttachmentByInfoId.
     */
    public static final String Find_BasicRelatedAttachment_ByInfoId = SERVER + "attachment/findBasicRelatedAttachmentByInfoId";//关联工作流草稿
    public static final String GET_ATTACHMENT_GROUP_LIST = SERVER + "attachment/getGroupAttList";//组图中原图列表
    public static final String GET_CATEGORY_USER_LIST = SERVER + "invitePerson/getCategorySuperUserList";//部门列表
    public static final String GET_ALL_BASICINFO_LIST = SERVER + "basicInfo/getAllBasicInfoList";//工作流配置列表
    public static final String SHOW_SAME_TERMSLIST_WEB = SERVER + "relatedinformation/showGroupCombineSameTermsList";//组合相同条件列表
    public static final String GET_APPROVAL_COUNT = SERVER + "basicInfo/getWorkNotApprovedRecentlyCount";//查询最近审批未阅
    public static final String SHOW_APPROVAL_RECORD_LIST_WEB = SERVER + "basicInfo/showApprovalRecordList";//审批记录列表
    public static final String GET_API_CHILD_RELATED_INFO_LABEL_IDS = SERVER + "relatedinformation/getApiChildRelatedInfoSetLabelIds";//子流程跳转接口
    public static final String UPDATE_WORK_READ_STATUS = SERVER + "relatedinformation/readUpdate";//更新工作流已读状态
    /**
     * The path segment filePreveiw keeps that spelling, and the trailing question mark means
     * callers append the query parameters directly after view.
     */
    public static final String FILE_PREVIEW_WEBVIEW = SERVER + "filePreveiw/view?";//文件预览

    public static final String GET_IMPORT_PROJECT_USER_LIST = SERVER + "invitePerson/getImportProjectUserList";//获取导入项目人员名单
    public static final String IMPORT_PROJECT_USER_LIST = SERVER + "invitePerson/importProjectUser";//导入项目人员名单
    public static final String GET_CHILD_COMPANY_LIST = SERVER + "companyrelation/getCompanyRelationList";//获取子公司列表

    public static final String NOTIFY_LIST = SERVER + "notify/notifyList";//通知列表
    public static final String COMPLAINT_MESSAGE = SERVER + "groupChat/complaint";//投诉
    /**
     * The mainbusinessincome group is spread over this block. MEGER_DATA_CONFIRM sits under
     * basicInfo instead, even though its name groups it with these fields.
     */
    public static final String BUSSINESS_INCOME_LIST = SERVER + "mainbusinessincome/getMainBusinessIncomeList";//收入
    public static final String BUSSINESS_LABOR_COST_LIST = SERVER + "mainbusinessincome/getMainBusinessLaborCostMonthList";//月劳务成本
    public static final String BUSSINESS_LABOR_COST_LIST_Y = SERVER + "mainbusinessincome/getMainBusinessLaborCostYearList";//年劳务成本
    public static final String BUSSINESS_FEE_LIST = SERVER + "mainbusinessincome/mainBusinessFeeList";//费用列表
    public static final String MEGER_DATA_CONFIRM = SERVER + "basicInfo/mainBusinessConfirm";//主营业务确认
    public static final String SAVE_PRESET_APPROVAL = SERVER + "worktemplate/savePresetApproval";//保存预设审批
    public static final String NOTIFY_TABLE_LIST = SERVER + "notify/notifyTableList";//报表
    public static final String BUSINESS_TAX_LIST = SERVER + "mainbusinessincome/getMainBusinessTaxList";//税金列表
    public static final String PROGRESS_CONFIRM = SERVER + "mainbusinessincome/progressConfirm";//进度确认
    public static final String SHOW_COMPANY_INVITE_PERSON_LIST = SERVER + "invitePerson/showCompanyInvitePersonList";//获取公司人员名单
    public static final String CHECK_CREATE_TEAM_VALID = SERVER + "basicInfo/checkCreateTeamValid";//检查普通用户是否可以发起工作流
    /**
     * Like the other user-group fields, this resolves to SERVER plus user/ and the method name.
     * With base B/ it is B/ixrefen/api/user/cancelUserAccount.
     */
    public static final String CANCEL_USER_ACCOUNT = SERVER + "user/cancelUserAccount";//注销普通用户账号


}

package com.ralnevel.app.utls;

import com.dorlator.framework.config.SystemConfig;

/**
 * The endpoints the screens call, all under the one server setting (SystemConfig.SERVER).
 */
public class Constants {

	public static final String API = SystemConfig.SERVER + "/api/";

	public static final String doLogin = API + "login";

	// 账户
	public static final String doMyAccount = API + "doMyAccount";
	public static final String doDelete_old_card = API + "doDelete_old_card";
	public static final String doAccountDetailTotal = API + "doAccountDetailTotal";
	public static final String doAccountDetailWithdraw = API + "doAccountDetailWithdraw";
	public static final String doBankVerifyKey = API + "doBankVerifyKey";
	public static final String doBankSetkey = API + "doBankSetkey";
	public static final String doBankVerifyCode = API + "doBankVerifyCode";
	public static final String doWithdrawDetail = API + "doWithdrawDetail";
	public static final String doWithdraw = API + "doWithdraw";

	// 银行卡
	public static final String doBankCardInfo = API + "doBankCardInfo";
	public static final String doLocalData = API + "doLocalData";
	public static final String doSaveBankcard = API + "doSaveBankcard";
	public static final String doBankDelete = API + "doBankDelete";
	public static final String doBankCardList = API + "doBankCardList";
	public static final String doBankUpdate = API + "doBankUpdate";
	public static final String doSaveCardPic = API + "doSaveCardPic";

	// 疾病
	public static final String doCategoryToSub = API + "doCategoryToSub";
	public static final String doDiseaseByCatId = API + "doDiseaseByCatId";
	public static final String doSearchDisease = API + "doSearchDisease";
	public static final String doSavePatientDisease = API + "doSavePatientDisease";

	// 医生
	public static final String recommend = API + "recommend";
	public static final String patient_disease = API + "patient_disease";
	public static final String doSearchDoctor = API + "doSearchDoctor";

	// 我的
	public static final String get_hospital = API + "get_hospital";
	public static final String do_send_remind = API + "do_send_remind";

	// 订单、患者
	public static final String doSearchBooking = API + "doSearchBooking";
	public static final String doSerachPatients = API + "doSerachPatients";
}

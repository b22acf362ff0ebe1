package com.hr.ufood.constants;

import android.os.Environment;

import com.baidu.mapapi.model.LatLng;
import com.hr.ufood.Vo.AccountVo;

/**
 * 全局常量与页面间共享的临时值。
 */
public class HRConstants {

	/** 应用目录（外部存储） */
	public static String tRootPath = Environment.getExternalStorageDirectory().getPath() + "/ufood/";
	/** 拍照、裁剪图片目录 */
	public static String tPhotoPath = tRootPath + "photo/";

	/** 最近一次定位或地图中心点，未定位时为 null */
	public static LatLng tmplatLng;

	/** 正在编辑的商品/饭局 id，-1 为无 */
	public static int tmpGoodsId = -1;

	/** 账户页读到的账户信息 */
	public static AccountVo tmpAccountVo;

	/** 选择的星期（1 星期一 … 7 星期日），与今天 nowWeekDay 不同时显示隔日价 */
	public static int tmpWeekDay;
	public static int nowWeekDay;

	/** 添加商品时选中的大类 */
	public static int nAddGoodsParentCategorId = -1;
	public static String nAddGoodsParentCategorName;

	/** 下单页当前收货地址 id，-1 为无 */
	public static int tmpAddrId = -1;

	/** 接口地址 */
	public static class ApiUrl {
		/** 图片上传（multipart，不加密） */
		public static final String UPLOAD_ACTION = "http://api.dining.example/svc/service/upload/";
	}

	/** 聊天服务器（XMPP）：开发与测试时为本机的 prosody（stubs/xmpp/start.sh） */
	public static class XmppConfig {
		public static final String HOST = "127.0.0.1";
		public static final int PORT = 5222;
		/** 账号 jid 为 uid@DOMAIN */
		public static final String DOMAIN = "localhost";
	}

	/** 应用内广播 */
	public static class MyBroadAction {
		/** 支付结果，int 附加值 "ACTION_PAY_RESURLT_TAG"：0 成功，其他失败 */
		public static final String ACTION_PAY_RESURLT = "com.hr.ufood.action.ACTION_PAY_RESURLT";
	}
}

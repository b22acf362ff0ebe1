/*
 * Groups the callback interfaces that managers, dialogs and list adapters use to report back to
 * the screen that created them. The caller implements one of them and passes it in, and the
 * manager or adapter calls its methods from its own async results or click handlers.
 */
package com.hr.ufood.interfaces;

import android.content.DialogInterface;
import android.view.View;

import com.hr.ufood.Vo.MessageInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

/**
 * 回调接口集合。
 */
public class Interface {

	/** 登录（LoginManager） */
	public interface LoginCallBack {
		void start();

		void success();

		/** type 1: 无数据; 0: 带提示文字的失败 */
		void error(int type, String error);
	}

	/** 第三方登录（ThrirdLoginManager） */
	public interface ThrirdLoginCallBack {
		void start();

		/**
		 * Called only after the server login succeeded and the user info was stored in
		 * MyApplication.
		 */
		void success();

		/** type -1: 显示 error 文字 */
		void error(int type, String error);

		/**
		 * ThrirdLoginManager calls this with type 0 when the user cancels authorization.
		 */
		void cancer(int type, String error);
	}

	/** 分享（ShareManager） */
	public interface ShareCallBack {
		void start();

		/**
		 * Success carries the SHARE_MEDIA value, while error and cancer below identify the
		 * platform by an int.
		 */
		void success(SHARE_MEDIA platform);

		void error(int platform, String error);

		void cancer(int platform, String error);
	}

	/** 选图（SelectPicManager）：多选返回路径列表，单选裁剪后返回路径 */
	public interface SelectPicCallBack {
		void success(ArrayList<String> paths);

		void success(String path);
	}

	/** 订单列表按钮：actionId 999 行, 0 左按钮, 1 右按钮, 1000 私信 */
	public interface OrderItemActionCallBack {
		void ActionClink(int actionId, int position);
	}

	/** 订单商品行的配送时间段 */
	public interface OnItemActionCallBack {
		void ActionClink(int position);
	}

	/** 商品行"来一份" */
	public interface GoodsCallBack {
		void ActionItemClink(int position);
	}

	/** 饭局行"申请" */
	public interface DinnerCallBack {
		void ActionItemClink(int position);
	}

	/** 饭局报名管理"接受" */
	public interface DinnerApplyManagerCallBack {
		void ActionItemClink(int position);
	}

	/** 地址行：设为默认、编辑、删除 */
	public interface AddressItemCallBack {
		void defClink(int position);

		void edit(int position);

		void del(int position);
	}

	/** 聊天行 */
	public interface ChatItemOnClink {
		void ReSendOnClink(int position);

		void OnLongClink(int position);

		void HeadOnClink(int position);

		void PhotoOnClink(int position);

		/**
		 * Unlike the other row callbacks, this one also passes the clicked view.
		 */
		void VoidOnClink(int position, View view);

		void MapOnClink(int position);

		/**
		 * Not a click: this reports a message whose voice file finished downloading.
		 */
		void DownVoiceSuccess(MessageInfo msg);
	}

	/** 列表对话框选项（MyDialog） */
	public interface DialogActionItemClink {
		/**
		 * MyDialog calls this with the dialog and the index of the chosen entry in its items
		 * array; the builder's item list closes the dialog itself after the click.
		 */
		void onIntemClink(DialogInterface dialog, int position);
	}

	/** 图片浏览页点击 */
	public interface ViewPageItemClinkBack {
		void ItemClink(int position);
	}
}

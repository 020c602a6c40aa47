/*
 * Gathers the live screens' resource ids into four nested holders (Layouts, IdRes, StringRes and
 * Drawables), and each constant is read straight from the matching field of this package's R under
 * the same name. So AppResources.IdRes.Button_Chat_Send is R.id.Button_Chat_Send. Renaming or
 * removing a resource breaks the build here until the constant is changed to match. Three of the
 * nested holders share their simple names with the top-level Layouts, IdRes and Drawables classes
 * of the same package, which hold other ids. Inside this file the nested class wins, and code that
 * imports both must qualify the name.
 */
package com.pritatra.live;

/**
 * Resource ids of the live module, taken from the app's R so that a layout of the app that reuses
 * these ids works with the live screens.
 */
public class AppResources {
	/**
	 * Layout ids for inflating the play screen and its list rows. Each value is an R.layout id,
	 * not a view, so callers still inflate it.
	 */
	public static class Layouts {
		public static final int activity_video_play_pritatra = R.layout.activity_video_play_pritatra;
		public static final int list_item_chat_comm_msg_pritatra = R.layout.list_item_chat_comm_msg_pritatra;
		public static final int list_item_chat_sys_msg_pritatra = R.layout.list_item_chat_sys_msg_pritatra;
		public static final int list_item_circle_avatar_pritatra = R.layout.list_item_circle_avatar_pritatra;
	}

	/**
	 * View ids looked up in the live layouts. Each name must match the R.id field spelled exactly
	 * as it is, and that includes vv_play, which doesn't follow the pattern of the others.
	 */
	public static class IdRes {
		public static final int Button_Chat_Send = R.id.Button_Chat_Send;
		public static final int Button_Live_ClickRetry = R.id.Button_Live_ClickRetry;
		public static final int EditText_Chat_Content = R.id.EditText_Chat_Content;
		public static final int FrameLayout_Play_Content = R.id.FrameLayout_Play_Content;
		public static final int ImageView_Live_Camera = R.id.ImageView_Live_Camera;
		public static final int ImageView_Live_Close = R.id.ImageView_Live_Close;
		public static final int ImageView_Video_Chat = R.id.ImageView_Video_Chat;
		public static final int ImageView_Video_Close = R.id.ImageView_Video_Close;
		public static final int ImageView_Video_Hide = R.id.ImageView_Video_Hide;
		public static final int ImageView_Video_Pause = R.id.ImageView_Video_Pause;
		public static final int ImageView_Video_Report = R.id.ImageView_Video_Report;
		public static final int ImageView_Video_Share = R.id.ImageView_Video_Share;
		public static final int ImageView_Video_View = R.id.ImageView_Video_View;
		public static final int LinearLayout_Live_Chat = R.id.LinearLayout_Live_Chat;
		public static final int LinearLayout_Live_Loading = R.id.LinearLayout_Live_Loading;
		public static final int RecyclerView_Live_Chat = R.id.RecyclerView_Live_Chat;
		public static final int RecyclerView_Live_Watchers = R.id.RecyclerView_Live_Watchers;
		public static final int RelativeLayout_Live_ErrorInfo = R.id.RelativeLayout_Live_ErrorInfo;
		public static final int RelativeLayout_Live_Operation = R.id.RelativeLayout_Live_Operation;
		public static final int RelativeLayout_Live_Root = R.id.RelativeLayout_Live_Root;
		public static final int SeekBar_Video_Progress = R.id.SeekBar_Video_Progress;
		public static final int SimpleDraweeView_Avatar = R.id.SimpleDraweeView_Avatar;
		public static final int TextView_Live_Count = R.id.TextView_Live_Count;
		public static final int TextView_Live_Msg = R.id.TextView_Live_Msg;
		public static final int TextView_Live_Name = R.id.TextView_Live_Name;
		public static final int TextView_Video_Progress = R.id.TextView_Video_Progress;
		/**
		 * vv_play is kept with the same spelling as R.id.vv_play. Renaming the id in a layout
		 * means changing both names together.
		 */
		public static final int vv_play = R.id.vv_play;
	}

	/**
	 * String resource ids as plain ints. Text comes from resolving them through a Context, for
	 * example with getString.
	 */
	public static class StringRes {
		public static final int cancel_mk = R.string.cancel_mk;
		public static final int chat_server_disconnected_mk = R.string.chat_server_disconnected_mk;
		public static final int confirm_exit_watch_live_mk = R.string.confirm_exit_watch_live_mk;
		public static final int confirm_exit_watch_vod_mk = R.string.confirm_exit_watch_vod_mk;
		public static final int confirm_finish_live_mk = R.string.confirm_finish_live_mk;
		public static final int exit_mk = R.string.exit_mk;
		public static final int hint_mk = R.string.hint_mk;
		public static final int live_has_finished_mk = R.string.live_has_finished_mk;
		public static final int live_io_error_mk = R.string.live_io_error_mk;
		public static final int network_err_info_pritatra_mk = R.string.network_err_info_pritatra_mk;
		public static final int ok_mk = R.string.ok_mk;
		public static final int open_camera_fail_mk = R.string.open_camera_fail_mk;
		public static final int report_live_mk = R.string.report_live_mk;
		public static final int report_succ_mk = R.string.report_succ_mk;
		public static final int report_vod_mk = R.string.report_vod_mk;
	}

	/**
	 * Two drawable ids named for the play and pause icons. They are only ids, and a view gets an
	 * image from them through a call such as setImageResource.
	 */
	public static class Drawables {
		public static final int sl_ic_video_play_mk = R.drawable.sl_ic_video_play_mk;
		public static final int sl_ic_video_pause_mk = R.drawable.sl_ic_video_pause_mk;
	}
}

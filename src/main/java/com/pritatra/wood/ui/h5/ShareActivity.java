package com.pritatra.wood.ui.h5;

/**
 * The share sheet for a "shared_info" CommShareInfo: WeChat friend, WeChat circle, copy link. It is
 * the same sheet as ShareThroughNoticeActivity, which holds all its behaviour.
 */
public class ShareActivity extends ShareThroughNoticeActivity {

}

package com.pritatra.wood.ui.h5;

import com.pritatra.wood.ui.through.ThroughNoticeDetailActivity;

/**
 * The web page of a shared item ("shared_info" CommShareInfo), with a share icon in the title. It is
 * the same screen as ThroughNoticeDetailActivity, which holds all its behaviour.
 */
public class ShareH5Activity extends ThroughNoticeDetailActivity {

}

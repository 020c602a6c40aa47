/*
 * Reuses BaseH5Activity unchanged as the screen for a design's VR page.
 */
package com.pritatra.wood.ui.homedesign;

import com.pritatra.wood.ui.h5.BaseH5Activity;

public class DesignDetailH5Activity extends BaseH5Activity {

}

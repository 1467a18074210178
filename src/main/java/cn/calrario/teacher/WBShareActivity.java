/*
 * Inherits all share-callback behavior from Umeng's WBShareCallBackActivity, adding nothing of its
 * own.
 */
package cn.calrario.teacher;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}

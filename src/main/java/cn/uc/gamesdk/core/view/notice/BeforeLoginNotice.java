/*
 * Notice shown before login. Once done, it marks the before-login time to be skipped once and lets
 * the before-login flow continue.
 */
package cn.uc.gamesdk.core.view.notice;

import android.content.Context;
import android.util.SparseArray;

import cn.uc.gamesdk.core.flow.BeforeLoginFlow;
import cn.uc.gamesdk.core.view.notice.NoticeCtrl.NoticeAction;
import cn.uc.gamesdk.core.view.notice.NoticeCtrl.NoticeType;

public class BeforeLoginNotice extends AbstractNotice {

    @Override
    public String getType() {
        return NoticeType.TYPE_BEFORE_LOGIN;
    }

    @Override
    protected SparseArray<String> createTexts() {
        texts = new SparseArray<String>();
        texts.put(NoticeAction.ACTION_CLOSE, "st_notice_beforeLogin_close_c");
        texts.put(NoticeAction.ACTION_SHOWN, "st_notice_beforeLogin_p");
        return texts;
    }

    @Override
    public void onShow(Context context) {
        // The skip entry makes the next NoticeCtrl.consumeSkip call for this type return false
        // once. It is recorded before the flow is resumed.
        NoticeCtrl.addSkip(context, NoticeType.TYPE_BEFORE_LOGIN);
        BeforeLoginFlow.proceed();
    }

}

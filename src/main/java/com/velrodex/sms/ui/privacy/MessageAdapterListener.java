/*
 * Callbacks that PrivacyMessageAdapter fires after its content or its data set changes.
 */
package com.velrodex.sms.ui.privacy;

/**
 * 消息列表转变监听，处理监听数据更新事件.
 *
 */
public interface MessageAdapterListener {
    void onContentChanged(PrivacyMessageAdapter adapter);

    void onDataSetChanged(PrivacyMessageAdapter adapter);
}

package com.velrodex.nextsms.listener;

import android.widget.AdapterView;

/**
 * A list's long-press handler, as screens register it through registerItemLongClick.
 */
public interface ItemLongClickListener extends AdapterView.OnItemLongClickListener {
}

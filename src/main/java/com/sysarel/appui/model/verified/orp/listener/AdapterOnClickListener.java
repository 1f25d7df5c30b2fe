/*
 * Callback that receives the adapter position of a clicked item.
 */
package com.sysarel.appui.model.verified.orp.listener;

public interface AdapterOnClickListener {
    void onClick(int position);
}

/*
 * Binds each tone row through SimpleCursorAdapter, putting full_text and locale into the title and
 * locale views, then applies the owning task's two fonts to those views. The typefaces are read
 * from GetTonesTask on every bind, so they must be loaded before the adapter is attached.
 */
package com.lorrinia.typeyourringtonelibrary;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

final class RingtoneAdapter extends SimpleCursorAdapter
{
    private boolean viewsBound;
    final GetTonesTask owner;
    
    public RingtoneAdapter(final GetTonesTask owner, final Context context, final int layout, final Cursor cursor, final String[] from, final int[] to) {
        // Flags 0 registers no content observer, so the list does not refresh by itself when the
        // tables change.
        super(context, layout, cursor, from, to, 0);
        this.viewsBound = false;
        this.owner = owner;
    }
    
    @Override
    public final void bindView(final View view, final Context context, final Cursor cursor) {
        super.bindView(view, context, cursor);
        final LinearLayout linearLayout = (LinearLayout)view;
        // Only direct children of the row's LinearLayout are checked, so a title or locale view
        // nested deeper would keep its default font.
        for (int childCount = linearLayout.getChildCount(), i = 0; i < childCount; ++i) {
            final View child = linearLayout.getChildAt(i);
            if (child.getId() == ViewIds.toneTitle) {
                ((TextView)child).setTypeface(this.owner.titleTypeface);
            }
            else if (child.getId() == ViewIds.toneLocale) {
                ((TextView)child).setTypeface(this.owner.localeTypeface);
            }
        }
        this.viewsBound = true;
    }
    
    @Override
    public final void setViewBinder(final SimpleCursorAdapter.ViewBinder viewBinder) {
        super.setViewBinder(viewBinder);
    }
}

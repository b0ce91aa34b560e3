/*
 * Shows a dialog listing caller-supplied entries plus a final cancel row, and reports which row
 * was tapped to a DialogInterface.OnClickListener. Callers add entries with addItem, set the
 * cancel caption and the listener, then call show. Each show rebuilds the adapter from a copy of
 * the entries. Each entry's id is its insertion index and the cancel row uses CANCEL_BUTTON_ID, so
 * the listener's which argument tells the rows apart.
 */
package com.ValvoRo.UI.main.support;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ValvoRo.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadLogsDialog extends Dialog {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = DownloadLogsDialog.class.getSimpleName();

    /**
     * Id passed to the listener for the cancel row; it cannot clash with entry ids, which start at
     * 0.
     */
    public static final int CANCEL_BUTTON_ID = -1;

    private DownloadLogsListAdapter mAdapter;

    private ListView mItemsList;

    private ArrayList<ItemInfo> mItemsData;

    private String mCancelCaption;

    private DialogInterface.OnClickListener mListener;

    public DownloadLogsDialog(Context context) {
        super(context);
        initCommonMembers();
    }

    protected DownloadLogsDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initCommonMembers();
    }

    public DownloadLogsDialog(Context context, int theme) {
        super(context, theme);
        initCommonMembers();
    }


    public void setCancelCaption(String caption) {
        mCancelCaption = caption;
    }

    public void setDialogListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fetch_log_dialog_layout);
        mItemsList = (ListView) findViewById(R.id.fldl_items_list);
        mItemsList.setDividerHeight(0);
        // On the first show, Dialog runs onCreate from inside super.show(), after show() has
        // already built mAdapter, so the adapter is attached here; on later shows mItemsList
        // already exists and show() attaches the adapter itself.
        if (mAdapter != null) {
            mItemsList.setAdapter(mAdapter);
        }
        super.onCreate(savedInstanceState);
    }

    public void addItem(String title, String subtitle) {
        // The id is the list size before the add, so entries get 0, 1, 2 and so on in insertion
        // order.
        mItemsData.add(new ItemInfo(title, subtitle, mItemsData.size()));
    }

    @Override
    public void show() {
        // The entries are copied here, so entries added after show() appear only on the next show.
        List<ItemInfo> toShow = new ArrayList<ItemInfo>();
        toShow.addAll(mItemsData);
        // The cancel row has a null subtitle, so getView hides its subtitle view.
        toShow.add(new ItemInfo(mCancelCaption, null, CANCEL_BUTTON_ID));
        // Resource id 0 is passed because getView inflates its own row layout instead of relying
        // on the adapter's default.
        mAdapter = new DownloadLogsListAdapter(getContext(), 0, toShow);
        if (mItemsList != null) {
            mItemsList.setAdapter(mAdapter);
        }

        super.show();
    }

    private class DownloadLogsListAdapter extends ArrayAdapter<ItemInfo> {

        public DownloadLogsListAdapter(Context context, int textViewResourceId,
                List<ItemInfo> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                LayoutInflater vi;
                vi = LayoutInflater.from(getContext());
                // A row is inflated only when there is no recycled view; recycled rows are fully
                // rebound below, including a fresh click listener that carries the new row's id.
                v = vi.inflate(R.layout.log_list_layout, null);
            }

            Button itemClickable = (Button) v.findViewById(R.id.main_list_item);
            TextView subtitle = (TextView) v.findViewById(R.id.sub_list_item);

            final ItemInfo currArg = getItem(position);
            final int myId = currArg.getId();

            // A null or empty subtitle hides the subtitle view, so a recycled row never shows a
            // subtitle left over from another entry.
            if (currArg.mSubtitle != null && !currArg.mSubtitle.isEmpty()) {
                subtitle.setText(currArg.getSubtitle());
                subtitle.setVisibility(View.VISIBLE);
            }
            else {
                subtitle.setVisibility(View.GONE);
            }

            itemClickable.setText(currArg.getTitle());
            itemClickable.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onItemClicked(myId);
                }
            });

            return v;
        }

    }

    private void onItemClicked(int id) {
        // Without a listener, taps are ignored; this method never dismisses the dialog, so closing
        // it is left to the listener.
        if (mListener != null) {
            mListener.onClick(this, id);
        }
    }

    private void initCommonMembers() {
        mItemsData = new ArrayList<ItemInfo>();
    }

    private static class ItemInfo {

        private String mTitle;

        private String mSubtitle;

        private int mId;

        public String getTitle() {
            return mTitle;
        }

        public String getSubtitle() {
            return mSubtitle;
        }

        public int getId() {
            return mId;
        }

        public ItemInfo(String title, String subtitle, int id) {
            mTitle = title;
            mSubtitle = subtitle;
            mId = id;
        }

    }

}

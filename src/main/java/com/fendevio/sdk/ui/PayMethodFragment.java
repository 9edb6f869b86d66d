/*
 * Lists payment channels in a dialog, reports the tapped one to the caller and closes. The
 * channels, the listener and the current channel id come from the three-argument constructor;
 * setDeduction sets only the first two. Each row is drawn from a ChannelMessage: its description,
 * an icon and extras chosen by channelId, and a check mark when channelId equals currentChannelId.
 */
package com.fendevio.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ChannelMessage;
import com.fendevio.sdk.domain.SetOnSelectPayMethod;
import com.fendevio.sdk.util.MResource;

import java.util.List;

/**
 * 支付方式选择：列出 getChannelMsg 取到的渠道，点选后通过 setPayData 交回支付页
 */
public class PayMethodFragment extends DialogFragment {

    private SetOnSelectPayMethod listener;
    private List<ChannelMessage> channels;
    /**
     * The channel id drawn with the check mark; it stays 0 when the dialog is set up through
     * setDeduction or the empty constructor.
     */
    private int currentChannelId;

    /**
     * The public no-argument constructor lets the framework recreate the fragment; a recreated
     * instance has no channels, so the list shows zero rows.
     */
    public PayMethodFragment() {
    }

    public PayMethodFragment(SetOnSelectPayMethod listener, List<ChannelMessage> channels, int currentChannelId) {
        this.listener = listener;
        this.channels = channels;
        this.currentChannelId = currentChannelId;
    }

    /**
     * Unlike the constructor, this leaves currentChannelId untouched.
     */
    public void setDeduction(SetOnSelectPayMethod listener, List<ChannelMessage> channels) {
        this.listener = listener;
        this.channels = channels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "ttw_pay_method"), container, false);
        ListView lv = (ListView) view.findViewById(MResource.getIdByName(getActivity(), "id", "lv_paymethod"));
        lv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // A null channel list gives an empty list.
                return channels != null ? channels.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return channels.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, and every field below is rewritten, including the
                // empty balance text and the hidden badge for other channels, so nothing carries
                // over from another channel.
                if (convertView == null) {
                    convertView = inflater.inflate(MResource.getIdByName(parent.getContext(), "layout", "ttw_charge_list"), parent, false);
                }
                ChannelMessage cm = channels.get(position);
                ((TextView) convertView.findViewById(MResource.getIdByName(parent.getContext(), "id", "tv_paymethod"))).setText(cm.channelDes);
                TextView balance = (TextView) convertView.findViewById(MResource.getIdByName(parent.getContext(), "id", "tv_balance"));
                // Only channelId 2 shows the balance from WancmsSDKAppService.ttb and the
                // recommend badge.
                balance.setText(cm.channelId == 2 ? "(余额:" + WancmsSDKAppService.ttb + ")" : "");
                convertView.findViewById(MResource.getIdByName(parent.getContext(), "id", "tv_recommend"))
                        .setVisibility(cm.channelId == 2 ? View.VISIBLE : View.GONE);
                // Icon by channelId: 2 and 1 each have their own drawable, and every other id
                // falls back to the third one.
                String icon = cm.channelId == 2 ? "pingtaibi_icon"
                        : cm.channelId == 1 ? "wancms_wechat_icon_normal" : "wancms_pay_alipaynormal_btn";
                ((ImageView) convertView.findViewById(MResource.getIdByName(parent.getContext(), "id", "iv_payicon")))
                        .setImageResource(MResource.getIdByName(parent.getContext(), "drawable", icon));
                ((ImageView) convertView.findViewById(MResource.getIdByName(parent.getContext(), "id", "select")))
                        .setImageResource(MResource.getIdByName(parent.getContext(), "drawable",
                                cm.channelId == currentChannelId ? "wancms_crossout2" : "wancms_crossout1"));
                return convertView;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Reports both the channel and its row position; the position indexes channels and
                // is not the channel id.
                listener.setPayData(channels.get(position), position);
                dismiss();
            }
        });
        return view;
    }
}

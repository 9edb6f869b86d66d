/*
 * Shows the player's coupons in a dialog list, lets at most one be chosen, and on confirm returns
 * the choice to the caller and stores it in shared static fields. The caller must call
 * setDeduction before the dialog is shown, because the click handlers read listener and
 * chargeMoney. onCreateView builds the list and starts loadCoupons. The background result fills
 * infos, and the adapter, the row click handler and the confirm handler all read infos and
 * selected by index. The chosen coupon reaches the order through WancmsSDKAppService.couponId and
 * couponMoney, which the confirm button overwrites on every confirm.
 */
package com.fendevio.sdk.ui;

import android.os.AsyncTask;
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
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.DeductionInfo;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.SetOnSelectDeduction;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 代金券选择：列出可用代金券（checkDeduction），单选，确定后把所选券交回支付页，
 * 并记下下单时提交的 couponId / couponMoney。再点一次已选的券即取消。
 */
public class DeductionFragment2 extends DialogFragment {

    /**
     * Receives the confirmed selection as a list of zero or one DeductionInfo.
     */
    private SetOnSelectDeduction listener;
    /**
     * Order amount checked against each coupon's pay_money threshold; a coupon can only be chosen
     * when its threshold does not exceed this.
     */
    private double chargeMoney;
    private final List<DeductionInfo> infos = new ArrayList<>();
    /**
     * Index into infos of the chosen coupon, or -1 when none is chosen; the adapter draws the
     * check mark from it.
     */
    private int selected = -1;
    private TextView tvEmpty;
    private CouponAdapter adapter;

    public void setDeduction(SetOnSelectDeduction listener, double chargeMoney) {
        this.listener = listener;
        this.chargeMoney = chargeMoney;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "ttw_deduction"), container, false);
        ListView lv = (ListView) view.findViewById(MResource.getIdByName(getActivity(), "id", "lv_deduction"));
        tvEmpty = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "tv_empty"));
        adapter = new CouponAdapter(inflater);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Tapping the chosen row clears the choice. Tapping another row replaces the
                // choice only if the threshold allows it: pay_money "100" with chargeMoney 80 is
                // refused with a toast and the previous choice stays, while chargeMoney 100 is
                // accepted because only a strictly larger threshold is refused.
                if (selected == position) {
                    selected = -1;
                } else if (parseMoney(infos.get(position).getPay_money()) > chargeMoney) {
                    Toast.makeText(getActivity(), "未达到该代金券的使用金额", Toast.LENGTH_SHORT).show();
                } else {
                    selected = position;
                }
                // Redraws every row so the check mark moves or disappears.
                adapter.notifyDataSetChanged();
            }
        });
        view.findViewById(MResource.getIdByName(getActivity(), "id", "btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list tells the listener that no coupon is used; the listener is called
                // even when nothing was chosen.
                List<DeductionInfo> chosen = new ArrayList<>();
                if (selected >= 0) {
                    DeductionInfo info = infos.get(selected);
                    chosen.add(info);
                    // The coupon id comes back as a string and is stored as an int for the order
                    // request.
                    WancmsSDKAppService.couponId = Integer.parseInt(info.getId());
                    WancmsSDKAppService.couponMoney = info.getCoupon_money();
                } else {
                    // With no choice, the static fields are reset so a selection from an earlier
                    // dialog does not carry into the order.
                    WancmsSDKAppService.couponId = 0;
                    WancmsSDKAppService.couponMoney = "";
                }
                // The listener runs before dismiss, so it sees the static values just written.
                listener.getDeduction(chosen);
                dismiss();
            }
        });
        loadCoupons();
        return view;
    }

    private void loadCoupons() {
        // Runs the coupon query off the main thread; onPostExecute then updates infos and the
        // views on the main thread.
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject json = new JSONObject();
                try {
                    json.put("username", WancmsSDKAppService.userinfo.username);
                    // gameid is held as a string and sent as a number.
                    json.put("gameId", Integer.parseInt(WancmsSDKAppService.gameid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(getActivity()).checkDeduction(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                // Old entries are dropped first so a reload never duplicates rows; a null result
                // leaves the list empty and shows the empty text.
                infos.clear();
                if (result != null) {
                    infos.addAll(result.Dedumdatas);
                }
                // Guarded because this field is only assigned in onCreateView.
                if (tvEmpty != null) {
                    tvEmpty.setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Any amount that cannot be parsed, including null or an empty string, counts as 0, so such a
     * coupon always passes the threshold check.
     */
    private static double parseMoney(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads the fragment's infos and selected directly, so it always shows the latest loaded data
     * and the current choice.
     */
    private class CouponAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        CouponAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and every text and icon is rewritten below, so nothing
            // from a previous position remains.
            if (convertView == null) {
                convertView = inflater.inflate(MResource.getIdByName(parent.getContext(), "layout", "ttw_deduction_item"), parent, false);
            }
            // Each row shows the amount, name, threshold and expiry; the select icon is
            // wancms_crossout2 for the chosen position and wancms_crossout1 for all others.
            DeductionInfo info = infos.get(position);
            ((TextView) convertView.findViewById(MResource.getIdByName(parent.getContext(), "id", "tv_coupon_money")))
                    .setText(info.getCoupon_money() + "元");
            ((TextView) convertView.findViewById(MResource.getIdByName(parent.getContext(), "id", "tv_coupon_name")))
                    .setText(info.getCoupon_name());
            ((TextView) convertView.findViewById(MResource.getIdByName(parent.getContext(), "id", "tv_pay_money")))
                    .setText("满" + info.getPay_money() + "元可用");
            ((TextView) convertView.findViewById(MResource.getIdByName(parent.getContext(), "id", "tv_dead_line")))
                    .setText("有效期至 " + info.getDead_line());
            ((ImageView) convertView.findViewById(MResource.getIdByName(parent.getContext(), "id", "select")))
                    .setImageResource(MResource.getIdByName(parent.getContext(), "drawable",
                            position == selected ? "wancms_crossout2" : "wancms_crossout1"));
            return convertView;
        }
    }
}

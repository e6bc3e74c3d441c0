/*
 * Lets the user pick a district within a city and hands the choice back to the activity that
 * launched this one. onCreate builds the title and list, then starts GetDistrictNameTask with the
 * "cityid" extra. The task fetches the district list over HTTP on a worker thread, then parses it
 * on the main thread and pushes it into the adapter. Tapping a row reads the same areaList field,
 * packs that row's name and id into a two-element array under INTENT_FLAG_RESULT_STRING_DISC, sets
 * RESULT_OK and finishes.
 */
package net.norlanex.negotiation.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.adapter.AreaAdapter;
import net.norlanex.negotiation.bean.AreaBean;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceCityDistrictChooseActivity extends OtherBaseActivity {
    private ListView areaListView;
    private AreaAdapter areaAdapter;
    /**
     * Starts empty so the adapter can be built before any data arrives; onPostExecute later
     * replaces this field with a new list, and the click handler sees the new one because it reads
     * the field at click time.
     */
    private List<AreaBean> areaList = new ArrayList<AreaBean>();
    /**
     * 返回结果intent中地区信息的key
     */
    public static final String INTENT_FLAG_RESULT_STRING_DISC = "discinfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_pro_city_dis);

        initView();

        // Passed through unchanged as the task's first parameter, so a missing extra reaches the
        // request as null.
        String cityId = getIntent().getStringExtra("cityid");

        new GetDistrictNameTask().execute(cityId);
    }

    private void initView() {
        initTitle();
        back.setVisibility(View.VISIBLE);
        title.setText("请选择地区");

        areaListView = (ListView) findViewById(R.id.location1_area_list);
        areaAdapter = new AreaAdapter(areaList, this);
        areaListView.setAdapter(areaAdapter);
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes areaList directly, so the list last given to the adapter and
                // this field must be the same list in the same order.
                AreaBean bean = areaList.get(position);

                String disName = bean.getName();
                String disId = bean.getId();

                // The result array is fixed as index 0 = name, index 1 = id, and the receiver must
                // read it in that order.
                String[] discs = new String[]{disName, disId};

                setCityAndDisc(discs);
            }
        });
    }

    private void setCityAndDisc(String[] discs) {
        // Reuses the launching intent instead of a new one, so the result also carries every extra
        // the caller sent, including cityid.
        Intent intent = getIntent();
        intent.putExtra(ProvinceCityDistrictChooseActivity.INTENT_FLAG_RESULT_STRING_DISC, discs);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private class GetDistrictNameTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Fixed request parameters sent with every district lookup; only the city id changes
            // between calls.
            String mobileos = "other";
            String action = "area_list";
            String from_type = "1.4";
            String local = "2";
            String cityId = params[0];

            String result = HttpData.getDistrictName(mobileos, action, from_type,
                    local, cityId);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null or empty response leaves the list as it was, so the screen stays empty with
            // no message shown.
            if (result != null && !TextUtils.isEmpty(result)) {
                JSONObject jsonObject;
                JSONArray dataArr;
                try {
                    jsonObject = new JSONObject(result);
                    String result1 = JSONUtils.getString(jsonObject, "result", "");
                    // Only a "result" value of exactly "1" counts as success; any other value is
                    // ignored without feedback.
                    if (result1.equals("1")) {
                        dataArr = JSONUtils.getJSONArray(jsonObject, "data");
                        // An empty data array keeps the previous list, so a city with no districts
                        // shows nothing new.
                        if (dataArr.length() > 0) {
                            // A fresh list is built and handed to the adapter; "" is passed as the
                            // fallback when an entry's name or id key is absent.
                            areaList = new ArrayList<AreaBean>();
                            AreaBean areaBean;
                            for (int i = 0; i < dataArr.length(); i++) {
                                areaBean = new AreaBean();
                                areaBean.setName(JSONUtils.getString(dataArr.getJSONObject(i), "name", ""));
                                areaBean.setId(JSONUtils.getString(dataArr.getJSONObject(i), "id", ""));
                                areaList.add(areaBean);
                            }

                            areaAdapter.refresUi(areaList);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the list keeps its prior contents.
                    e.printStackTrace();
                }
            }
        }

    }
}

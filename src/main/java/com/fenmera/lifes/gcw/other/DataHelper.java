/*
 * Turns a JSON response into a HomeBean list, reads its total, and classifies a bean's
 * orientation. A malformed top level or a missing "datas" array fails the whole call, while a
 * broken entry is only logged and left out.
 */
package com.fenmera.lifes.gcw.other;

import com.fenmera.comms.util.YySdkLog;
import com.fenmera.lifes.gcw.bean.HomeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataHelper {

    public  static List<HomeBean> json2BeanList(String jsonData) throws Exception{
        List<HomeBean> mDatas = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(jsonData);
        JSONArray jsonArray = jsonObject.getJSONArray("datas");
        for (int i=0;i<jsonArray.length();i++){
            // A missing name, imgurl, imgurl1 or resurl throws inside this block and skips that
            // entry, e.g. three entries with one lacking resurl give a list of two.
            try {
                JSONObject obj = jsonArray.getJSONObject(i);
                HomeBean homeBean = new HomeBean();
                String name = obj.getString("name");
                homeBean.setName(name);
                String count = "";
                try {
                    // count and orgs are optional: a missing or unreadable value falls back to "0"
                    // and 1.
                    count = String.valueOf(obj.getInt("count"));
                }catch (Exception e){
                    count = String.valueOf(0);
                }
                homeBean.setCount(count);
                int orientation=1;
                try {
                    orientation = obj.getInt("orgs");
                }catch (Exception e){
                    orientation=1;
                }
                homeBean.setOrientation(orientation);
                homeBean.setImgUrl(obj.getString("imgurl"));
                homeBean.setImgUrl2(obj.getString("imgurl1"));
                homeBean.setVideoUrl(obj.getString("resurl"));
                mDatas.add(homeBean);
            }catch (Exception e){
                YySdkLog.d("解析出错："+i+e.toString());
            }

        }
        return mDatas;
    }

    public static int jsonGetTotalCount(String jsonData){
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // Any parse error or missing total returns 0, the same result as a real total of zero.
            return jsonObject.getInt("total");
        }catch (Exception e){

        }
        return 0;
    }


    public static boolean isPort(HomeBean homeBean){
        if (homeBean==null){
            return false;
        }
        // Only orientation 1 counts as portrait, and because parsing defaults a missing orgs to 1,
        // such beans are portrait too.
        if (homeBean.getOrientation()==1){
            return true;
        }
        return false;
    }




}

/*
 * Fetches the store list with one POST: the arguments become a fastjson body, the reply is parsed
 * into StoreListResponse, and null comes back when there is no reply or it fails to parse.
 */
package com.pritatra.wood.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.wood.http.HttpUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.data.entity.store.StoreListResponse;

import java.util.HashMap;
import java.util.Map;

public class StoreApi {
	
	public static StoreListResponse getStoreList(String userId,String token,String code,String decorativeType){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		// code goes out under the key decorativecode; a null value is omitted from the body by
		// fastjson's defaults.
		params.put("decorativecode", code);
		params.put("timestamp", decorativeType);
		
		String content = JSON.toJSONString(params);
		Logger.d("HttpUtils" , "post params :\n" + content);
		String response = HttpUtils.post(ApiConstants.DOMAIN+ "/api/decorative/decorativeStoreList",content ,null);
		StoreListResponse storeList = null;
		if (response != null) {
			try {
				storeList = JSON.parseObject(response, StoreListResponse.class);
			} catch (Exception e) {
				storeList = null;
				e.printStackTrace();
			}
		}
		return storeList;
	}

}

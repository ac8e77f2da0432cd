/*
 * Fetches JSON over HTTP and pulls out its "rows" array: execute passes the body from
 * getHttpString, a GET to one of the URLs built from SERVER, to parse. Both steps return null on
 * failure, so a null from execute means a network error, a non-200 status, or a body without a
 * top-level object holding "rows".
 */
package com.bradador.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 工具类
 */
public class Parser {
	/**
	 * The bradador.server system property overrides the default server, and every URL below is
	 * built from it when the class loads.
	 */
	public static final String SERVER = System.getProperty("bradador.server", "http://203.0.113.10"); //服务器地址
	public static final String PARENT_URL = SERVER + "/app/pub/";
	public static final String TIME_URL = PARENT_URL + "fshourdata/data"; //时效性天气数据
	public static final String WARN_URL = PARENT_URL + "warn/data";  //突发灾害预警
	public static final String KNOW_URL = PARENT_URL + "know/data";//自然灾害科普
	public static final String HELP_URL = PARENT_URL + "about/data";//关于 帮助
	public static final String FORECAST_URL = PARENT_URL + "warn/data";   //预测数据
	public static final String NOTIFY_URL = PARENT_URL + "warn/notify?salt=O0O";   //通知接口
	public static final String TIME_TITLE = "首页";
	public static final String FORECAST_TITLE = "预报";
	public static final String WARN_TITLE = "预警";
	public static final String KNOW_TITLE = "科普";
	public static final String HELP_TITLE = "帮助";
	public static final String KNOW_DETAIL_TITLE = "详细数据";
	
	public static boolean isRun = false;
	public Parser(){
	}
	public static JSONArray execute(String url){
		String jsonStr = getHttpString(url);
		return parse(jsonStr);
	}
	
	/**
	 * Each call makes its own client and shuts its connection manager down in finally, so
	 * connections are not reused between calls.
	 */
	public static String getHttpString(String url){
		String result = "";
		HttpGet httpRequest = new HttpGet(url);
		//取得默认的HttpClient
		HttpClient httpClient=new DefaultHttpClient(); 
		
		try{
			//取得HttpResponse
			HttpResponse httpResponse=httpClient.execute(httpRequest); 
			//请求成功
			if(httpResponse.getStatusLine().getStatusCode()==200) 
			{ 
			 StringBuilder builder=new StringBuilder();   
			 	
			 	BufferedReader reader = new BufferedReader( new InputStreamReader( httpResponse.getEntity().getContent()));
				 // readLine drops line terminators, so lines are joined with nothing between them.
				 String temp = reader.readLine(); 
				 while (temp != null) { 
					 builder.append(temp); 
					 temp = reader.readLine(); 
				 } 
					result =  builder.toString();
			  reader.close();
			} 
			else
			{
				// A non-200 status yields null, not the body.
				result = null;
			}
		} 
		catch (Exception e){ 
			System.out.println("======HTTP ERROR========" + e.toString());
			result = null;
		}
		finally{
			  //释放资源
			  httpClient.getConnectionManager().shutdown(); 
		}
		return result;
	}
	
	/**
	 * 通用解析Json
	 */
	public static JSONArray parse(String jsonStr){
		JSONArray data = null;
		try{
			JSONTokener jsonParser = new JSONTokener(jsonStr);    
	        //将JSON数据转化为JSONObject对象
	        JSONObject jsonRoot = (JSONObject)jsonParser.nextValue();
	        data = jsonRoot.getJSONArray("rows");   
		}catch(Exception e){
			System.out.println("===PARSE ERROR!!!!!" + e.toString());
		}
        return data;
	}

	/**
	 * Runs one fetch of TIME_URL and discards the result.
	 */
	public static void main(String[] args) {

		execute(TIME_URL);
		

	}

}

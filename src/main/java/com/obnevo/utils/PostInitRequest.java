/*
 * Posts a JSON object to a URL on a background thread and passes the parsed reply to the caller's
 * Handler as a Message tagged with the caller's what code. getJsonObject starts the thread only
 * when CheckInternetConnection reports a network, and otherwise shows a Popup. The thread calls
 * request, which goes through OpenHttpConnection and getResponseBody. A session cookie from any
 * reply is kept in a static field and sent on every later post from every instance. Subclasses can
 * override request or getResponseBody to change the payload type or the transport.
 */
package com.obnevo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostInitRequest {

	/**
	 * Shared by all instances. It is replaced by each reply that carries Set-Cookie and sent with
	 * each later post.
	 */
	public static String cookie=null;

	/**
	 * If non-null, it is dismissed from the worker thread when a request ends.
	 */
	private Dialog loading_ring;

	ProgressDialog pDialog;
	

	/**
	 * Shows pbar before the request starts. It is only made visible here, so hiding it is left to
	 * whoever handles msgwhat.
	 */
	public void getJsonObject(final String url,final JSONObject  jsonObject, final Activity activity, final Handler handler, final int msgwhat, final ProgressBar pbar){

		if(CheckInternetConnection.NetworkConnection(activity)){
			pbar.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				public void run() {
					try {
						// Runs off the UI thread, so the reply reaches the UI only through
						// handler.
						Object response =	request(url,jsonObject);
						// OpenHttpConnection returns null only when getResponseBody gave null, and
						// in that case no message is sent.
						if(response != null)
						{
							System.gc();
							Log.e("response", ""+response);
							Message msg = new Message();
							msg.obj = response; /* Response from server */
							msg.what = msgwhat;
							// The Handler delivers msg on its own looper thread, so the receiver
							// can touch views if that thread is the UI thread.
							handler.sendMessage(msg);

							if (loading_ring != null) {
								loading_ring.dismiss();
							}
						}
					} 
					catch (Exception e) 
					{
						// Reached when request or sendMessage throws, and the caller's handler
						// then receives nothing.
						if (loading_ring != null) {
							loading_ring.dismiss();
						}
						e.printStackTrace();
					}

				}
			}).start();

		}else{
			new Popup().DisplayNetworkErrorPopup(activity);
		}
	}
	/**
	 * Same flow as above, without a progress bar.
	 */
	public void getJsonObject(final String url,final JSONObject  jsonObject, final Activity activity, final Handler handler, final int msgwhat){

		if(CheckInternetConnection.NetworkConnection(activity)){

			new Thread(new Runnable() {
				public void run() {
					try {
						Object response =	request(url,jsonObject);
						if(response != null)
						{
							System.gc();
							Log.e("response", ""+response);
							Message msg = new Message();
							msg.obj = response; /* Response from server */
							msg.what = msgwhat;
							handler.sendMessage(msg);

							if (loading_ring != null) {
								loading_ring.dismiss();
							}
						}
					} 
					catch (Exception e) 
					{
						if (loading_ring != null) {
							loading_ring.dismiss();
						}
						e.printStackTrace();
					}

				}
			}).start();

		}else{
			new Popup().DisplayNetworkErrorPopup(activity);
		}
	}



	/**
	 * Parses the whole body as a JSON array, such as "[{...}]". A body that is a JSON object or is
	 * not JSON at all fails to parse and yields ["ERROR6"].
	 */
	public JSONArray OpenHttpConnection (String url,JSONObject jsonObject) throws JSONException 
	{
		JSONArray responseJson = null;

		try 
		{
			String body = getResponseBody(url, jsonObject);
			if(body != null)
			{
				responseJson = new JSONArray(body);
			}
		}
		// Failures are reported to the caller as a one-element array with an error code
		catch (UnknownHostException e)
		{
			e.printStackTrace();
			responseJson = new JSONArray();
			responseJson.put("ERROR1");

		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
			responseJson = new JSONArray();
			responseJson.put("ERROR2");

		}
		catch (ConnectTimeoutException e)
		{
			e.printStackTrace();
			responseJson = new JSONArray();
			responseJson.put("ERROR3");

		}
		catch (HttpHostConnectException e)
		{
			e.printStackTrace();
			responseJson = new JSONArray();
			responseJson.put("ERROR4");

		}
		catch (NoHttpResponseException e)
		{
			e.printStackTrace();
			responseJson = new JSONArray();
			responseJson.put("ERROR5");

		}
		catch (Exception e) 
		{
			// Any other failure, including a body that does not parse, maps to ERROR6. Java
			// requires the more specific catches to come before this one.
			e.printStackTrace();
			responseJson = new JSONArray();
			responseJson.put("ERROR6");

		}
		return responseJson;
	}

	/**
	 * The type of msg.obj: here the JSONArray of OpenHttpConnection.
	 */
	protected Object request(String url, JSONObject jsonObject) throws JSONException
	{
		return OpenHttpConnection(url, jsonObject);
	}

	/**
	 * Posts the JSON body and returns the server's answer as text; null without a response.
	 */
	protected String getResponseBody(String url, JSONObject jsonObject) throws IOException
	{
		HttpClient httpclient = new DefaultHttpClient();
		// The connection must be established within 50,000 ms. Only the connect timeout is set
		// here.
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 50000);
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("Content-type", "application/json; charset=utf-8");
		// The body is encoded as UTF-8 to match the charset declared in the header.
		StringEntity se = new StringEntity(jsonObject.toString(),"UTF-8");
		
		se.setContentType(new BasicHeader("Content-Type", "application/json"));
	
		httpPost.setEntity(se );
		
		// Session cookie is kept for the whole process
		if(cookie != null){
			httpPost.setHeader("Cookie",cookie);
		}
		
		HttpResponse httpResponse = httpclient.execute(httpPost);
		Log.e("PostInit",""+httpResponse);
		// Only the first Set-Cookie header is kept, and it replaces any earlier value. The whole
		// header value, attributes included, is stored and sent back as is.
		if(httpResponse.getFirstHeader("Set-Cookie") != null){
			cookie = httpResponse.getFirstHeader("Set-Cookie").getValue();
		}
		
		if(httpResponse != null)
		{
			// The body stream is read fully before the finally block shuts the connection manager
			// down.
			InputStream in = httpResponse.getEntity().getContent();

			try {
				return getJSON_String(in);
			} finally {
				// Closes the connection and with it the response stream
				httpclient.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	private String getJSON_String(InputStream in)
	{

		// Reads in chunks of at most 1024 chars until read returns -1; for example, a 2500-char
		// body needs at least three reads.
		StringBuffer sb = new StringBuffer();
		char[] buffer = new char[1024];
		// Decodes with the platform default charset, which is UTF-8 on Android.
		InputStreamReader reader = new InputStreamReader(in);
		try 
		{
			int n;
			while ((n = reader.read(buffer,0,1024))!=-1) 
			{
				sb.append(buffer,0,n);
			}
		} 
		catch (IOException e) 
		{
			// A read error partway through returns what was read so far, which OpenHttpConnection
			// may then fail to parse and report as ERROR6.
			e.printStackTrace();
		}

		Log.v("Debug", "Received Response:  " +sb.toString());
		return  new String(sb);
	}

}

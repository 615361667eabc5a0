/*
 * Sends the app's requests to its web service and returns each response body as text. Most public
 * methods build a JSON body or a multipart form from the app's data objects, stored preferences or
 * shared static state, then hand the request to executeRequest. That method adds the udid,
 * User-Agent and Authorization headers, maps the URL through Config.serverUrl, and runs the
 * request on a new Apache client that is shut down afterwards. postComment and postReport instead
 * stream a multipart body through an HttpURLConnection from getUrlConnection. executeRequest
 * passes the static context set by setContext to the device-UUID lookup, so set it before the
 * first request.
 */
package com.obnobex.mobilepatrol.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.obnobex.mobilepatrol.MobilePatrolApplication;
import com.obnobex.mobilepatrol.dao.Comment;
import com.obnobex.mobilepatrol.dao.EmailSignInInfo;
import com.obnobex.mobilepatrol.dao.Registration;
import com.obnobex.mobilepatrol.dao.ReportItFormPostInfo;
import com.obnobex.mobilepatrol.dao.ReportItFrom;
import com.obnobex.mobilepatrol.utility.Config;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.newrelic.agent.android.instrumentation.ApacheInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold only totalSize, so one can be created per call, as getOrNull does. The context
 * and the timeouts are static and shared by all instances.
 */
@Instrumented
public class ConnectMobilePatrolService {
	/**
	 * Read by executeRequest on every request to look up the device UUID; being static, the last
	 * context passed to setContext serves every instance.
	 */
	private static Context mContext;
	/**
	 * Connect timeout of 120,000 ms, two minutes, applied only in getUrlConnection, so only the
	 * HttpURLConnection uploads use it; being public and non-final, a change affects every later
	 * upload.
	 */
	public static int CONNECTION_TIMEOUT = 120000; 
	/**
	 * Read timeout for the same HttpURLConnection uploads, also 120,000 ms; the Apache client path
	 * takes its timeout per call instead.
	 */
	public static int READ_TIMEOUT = 120000;
	/**
	 * 1000 * 10 = 10,000 ms, the timeout used by the short execute overload, notifyAgency,
	 * getDataRequestTypes and getOrNull.
	 */
	public static  int DEFAULT_TIMEOUT = 1000 * 10;

	public static void setContext(Context context){
		mContext = context;
	}
	 /**
	  * Byte length of the most recent multipart body built by postComment or postReport on this
	  * instance, recorded before the body is written.
	  */
	 long totalSize = 0;
	/**
	 * Not every dispatcher handles every value: a value that falls to a switch's default, such as
	 * PUT in execute or executeGet, makes that method return null without sending anything.
	 */
	public enum RequestMethod {
		GET, POST,PUT
	}

	/**
	 * Runs a prepared request and returns the response body as text, or null when the response has
	 * no entity or anything throws. Each call gets a new client from getNewHttpClient, with the
	 * given timeout set as both the connect and the socket timeout, so 2000 means up to 2 s to
	 * connect and up to 2 s between reads. The body is returned whatever the status code, so a
	 * server error page reaches the caller like a success.
	 */
	public  String executeRequest(HttpUriRequest request, int timeoutMilliSeconds, String url){
		HttpResponse response = null;
		DefaultHttpClient httpclient = getNewHttpClient();
		HttpEntity entity = null;
		httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), timeoutMilliSeconds);
		HttpConnectionParams.setSoTimeout(httpclient.getParams(), timeoutMilliSeconds);
		String vendorId = MobilePatrolUtility.getDeviceUuid(mContext);
		request.setHeader("udid", vendorId);
	
		request.setHeader("User-Agent", "USER_AGENT");
		
		// Every request on this path carries the same Basic credentials from getAuth. The next
		// line then swaps the URI for Config.serverUrl's mapping of it, so callers pass the raw
		// URL. Its cast holds because every request built in this class is an HttpGet, HttpPost or
		// HttpPut.
		request.setHeader("Authorization",getAuth());
		((HttpRequestBase) request).setURI(URI.create(Config.serverUrl(request.getURI().toString())));
		try {
			// A DefaultHttpClient is always an HttpClient, so the else branch runs and the call
			// goes through the instrumentation wrapper's execute.
			if(!(httpclient instanceof HttpClient))
			response =	httpclient.execute(request); 
			else
			response =  ApacheInstrumentation.execute((HttpClient)httpclient, request);
			
		
			
			response.getStatusLine().getReasonPhrase();
			entity = response.getEntity();
			// EntityUtils.toString decodes with the charset named in the response's Content-Type,
			// or the library default when none is given.
			if (entity != null) {
				return   EntityUtils.toString(entity);
			}

			// Failures also return null, so a caller can't tell an empty response from an error by
			// the result alone.
			return null;

		} catch (Exception e) {
			httpclient.getConnectionManager().shutdown();
			e.printStackTrace();


			return null;
		}
		finally{
			// The finally block shuts the connection manager down on every path, including after a
			// return, so each call's client is discarded and never reused.
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	
	/**
	 * Formats two fixed integers and the string form of Config.mContext into the string getAuth
	 * uses as the Basic password. With X as that string, the result is -99-123075240-117-99[X,
	 * since 0x00000075 prints as 117 under %d.
	 */
	private String generateProviderInfo(String vendorId) {

		final int UID_KEY         = 123075240;
		final int VERSION_KEY     = 0x00000075;
		String info = String.format("-99-%d-%d-99[%s", UID_KEY,
				VERSION_KEY,Config.mContext);
		return  info;
	}

	/**
	 * Posts json as a JSON body with the given timeout and returns executeRequest's result. If
	 * building the entity throws, entity stays null and the request still goes out without a body.
	 */
	public String searchList(String URL,int timeout, JSONObject json) {
		HttpPost request = new HttpPost(URL);
		
		 
		StringEntity entity = null;
		try {
			 // The single-argument StringEntity uses the library's default charset rather than the
			 // UTF-8 given elsewhere in this class. A non-null JSONObject always takes the
			 // instrumented toString branch.
			 entity = new StringEntity((!(json instanceof JSONObject))?json.toString():JSONObjectInstrumentation.toString( (JSONObject)   json)  );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		request.setEntity(entity);
		request.setHeader("Accept", "application/json");
		request.setHeader("Content-type", "application/json");
		
		
		return executeRequest(request,timeout,URL);
	}
	/**
	 * Dispatches a sign-in, registration or forgot-password request: GET sends a bare request to
	 * URL, POST picks a body as traced below, and PUT falls to default and returns null. With
	 * isforgotPwd, the body is just the email as text/plain. Otherwise it is setRegPostJson's
	 * object when emailinfo is present, or reg's own JSON when emailinfo is null, sent as UTF-8
	 * JSON.
	 */
	private String execute(String URL,String data ,int timeout,RequestMethod method,EmailSignInInfo emailinfo,Registration reg,boolean isforgotPwd) throws Exception{

		switch (method) {

		case GET:
			HttpGet request  = new HttpGet(URL);


			return executeRequest(request,timeout,URL);

		case POST:
			HttpPost request2 = new HttpPost(URL);
			StringEntity entity;
			JSONObject json = null;
			if(isforgotPwd)
				json  = setForgotPwdPostJson(emailinfo);
			else {
				// emailinfo takes precedence over reg: reg is read only when emailinfo is null, so
				// that case needs a non-null reg.
				if(emailinfo !=null)
					json  = setRegPostJson(emailinfo);
				else
					json  = reg.getJSONObject();
			}
			String sending =(!(json instanceof JSONObject))?json.toString():JSONObjectInstrumentation.toString((JSONObject)  json) ;
			if(isforgotPwd){
				// No charset is given here, so the email text is encoded with the library default
				// and labelled text/plain.
				entity = new StringEntity(emailinfo.getEmail());
				request2.setEntity(entity);
				request2.setHeader("Content-type", "text/plain");
			}else
			{
				entity = new StringEntity(sending,HTTP.UTF_8);
				request2.setEntity(entity);
				request2.setHeader("Accept", "application/json");
				request2.setHeader("Content-type", "application/json");
			}
		
			return executeRequest(request2,timeout,URL);

			default:
				return null;

		}

	}

	
	/**
	 * GET sends URL with no body. POST serialises reg through its toJSON string, reparses that
	 * into a JSONObject and posts it with the default-charset StringEntity, so a toJSON result
	 * that isn't a JSON object throws JSONException out of this method. PUT returns null.
	 */
	public String executeGet(String URL,String data ,int timeout,RequestMethod method,Registration reg) throws Exception{

		switch (method) {
		case GET:
			HttpGet request = new HttpGet(URL);
			return executeRequest(request,timeout,URL);

		case POST:
			HttpPost request2 = new HttpPost(URL);
			StringEntity entity;
			JSONObject json = null;
			json  = new JSONObject(reg.toJSON());
			String sending =(!(json instanceof JSONObject))?json.toString():JSONObjectInstrumentation.toString((JSONObject)  json) ;
		
			entity = new StringEntity(sending);
			request2.setEntity(entity);
			request2.setHeader("Accept", "application/json");
			request2.setHeader("Content-type", "application/json");
			
			return executeRequest(request2,timeout,URL);

			default:
				return null;

		}

	}
	/**
	 * Same two paths as executeGet, step for step. getOrNull relies on the GET branch, which never
	 * reads reg, so it accepts a null reg.
	 */
	public String executet(String URL,String data ,int timeout,RequestMethod method,Registration reg) throws Exception{

		switch (method) {

		case GET:
			HttpGet request = new HttpGet(URL);


			return executeRequest(request,timeout,URL);

		case POST:
			HttpPost request2 = new HttpPost(URL);
			StringEntity entity;
			JSONObject json = null;
			json  = new JSONObject(reg.toJSON());
			String sending =(!(json instanceof JSONObject))?json.toString():JSONObjectInstrumentation.toString((JSONObject)  json) ;
		
			entity = new StringEntity(sending);
			request2.setEntity(entity);
			request2.setHeader("Accept", "application/json");
			request2.setHeader("Content-type", "application/json");
			
			return executeRequest(request2,timeout,URL);

			default:
				return null;

		}

	}
	/**
	 * Sends a POST with no entity to URL, using timeout as both the connect and the socket limit,
	 * and returns executeRequest's result.
	 */
	public String executePost(String URL,String data ,int timeout,Registration reg) throws Exception{
		HttpPost request2 = new HttpPost(URL);


		return executeRequest(request2,timeout,URL);
	}

	/**
	 * Short form of the private execute: always a POST, with DEFAULT_TIMEOUT (10,000 ms) and an
	 * empty data string.
	 */
	public String execute(String URL,EmailSignInInfo emailinfo,Registration reg,boolean isforgotPwd) throws Exception{
		return  execute(URL, "", DEFAULT_TIMEOUT, RequestMethod.POST,emailinfo,reg,isforgotPwd);
	}


	/**
	 * Builds a client over a thread-safe connection manager, with http on port 80, https on port
	 * 443, HTTP/1.1 and a UTF-8 content charset. If any step throws, it returns a
	 * DefaultHttpClient with library defaults instead, so a client comes back either way.
	 */
	public DefaultHttpClient getNewHttpClient() {
		try {
			 // This sets a process-wide system property on every call, not a setting of this
			 // client alone.
			 System.setProperty("http.keepAlive", "false");

			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			// Hostnames are matched with the library's browser-compatible rule, under which a
			// wildcard certificate such as *.foo.com also matches a.b.foo.com.
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}
	/**
	 * Posts the same pushRegister-plus-login object that setRegPostJson builds for sign-in, with
	 * the default-charset entity. The request differs from a sign-in post only by its URL and
	 * timeout.
	 */
	public String executeForDeleteNewsfeed(String URL,int timeout,EmailSignInInfo emailinfo) throws JSONException, UnsupportedEncodingException{

		HttpPost request2 = new HttpPost(URL);
		JSONObject json  = setRegPostJson(emailinfo);
		String sending =(!(json instanceof JSONObject))?json.toString():JSONObjectInstrumentation.toString((JSONObject)  json) ;
		
		StringEntity entity = new StringEntity(sending);
		
		request2.setEntity(entity);
		
		request2.setHeader("Accept", "application/json");
		request2.setHeader("Content-type", "application/json");
		
		
		
		return executeRequest(request2,timeout,URL);


	}

	/**
	 * Posts {"type": elementType, "login": {...}}. The login holds the password as authToken and
	 * the email as userLogin. Its type is FACEBOOK when emailinfo's type equals that ignoring
	 * case, and EMAIL otherwise, including for a null type. For example, "facebook" sends FACEBOOK
	 * and "GUEST" sends EMAIL.
	 */
	public String executeForAppRating(String URL, int timeout, EmailSignInInfo emailinfo,String elementType) throws JSONException, UnsupportedEncodingException{
		HttpPost request2 = new HttpPost(URL);
		JSONObject json = new JSONObject();
		json.put("type", elementType );
		JSONObject login = new JSONObject();
		login.accumulate("authToken", emailinfo.getPassword());
		login.accumulate("userLogin", emailinfo.getEmail());
		if(emailinfo.getType()!=null && emailinfo.getType().equalsIgnoreCase("FACEBOOK"))
			login.accumulate("type", "FACEBOOK");
		else
			login.accumulate("type", "EMAIL");
		json.put("login", login);

		String sending =(!(json instanceof JSONObject))?json.toString():JSONObjectInstrumentation.toString((JSONObject)  json) ;

		StringEntity entity = new StringEntity(sending);

		request2.setEntity(entity);

		request2.setHeader("Accept", "application/json");
		request2.setHeader("Content-type", "application/json");



		return executeRequest(request2,timeout,URL);
	}

	/**
	 * Builds {"pushRegister": {...}, "login": {...}} from emailinfo: push settings with sound,
	 * badge and alert set to true and osType android, plus the same FACEBOOK-or-EMAIL login as
	 * executeForAppRating. accumulate on a key not yet present acts like put, and each key here is
	 * added once, so no value turns into an array.
	 */
	JSONObject setRegPostJson(EmailSignInInfo emailinfo) throws JSONException{

		JSONObject json = new JSONObject();
		JSONObject pushtype = new JSONObject();
		pushtype.accumulate("registrationKey", emailinfo.getRegisterkey());
		pushtype.accumulate("enableSound", true);
		pushtype.accumulate("osType", "android");
		pushtype.accumulate("enableBadge", true);
		pushtype.accumulate("udid", emailinfo.getUuid());
		pushtype.accumulate("enableAlert", true);
		json.put("pushRegister",pushtype);
		JSONObject login = new JSONObject();
		login.accumulate("authToken", emailinfo.getPassword());
		login.accumulate("userLogin", emailinfo.getEmail());
		if(emailinfo.getType()!=null && emailinfo.getType().equalsIgnoreCase("FACEBOOK"))
			login.accumulate("type", "FACEBOOK");
		else
		login.accumulate("type", "EMAIL");
		json.put("login",login);

		return json;
	}

	/**
	 * Flat login object: authToken is the empty string, userLogin is emailinfo's email, and type
	 * is fixed at EMAIL whatever emailinfo holds.
	 */
	JSONObject setForgotPwdPostJson(EmailSignInInfo emailinfo) throws JSONException{
		JSONObject json = new JSONObject();
		json.accumulate("authToken", "");
		json.accumulate("userLogin", emailinfo.getEmail()); 
		json.accumulate("type", "EMAIL"); 

		return json;

	}

	/**
	 * Creates or updates a neighbourhood zone. A null id builds the body with
	 * setCreateNeibhourhood; any non-null id uses updateAndDeleteZone, which adds the id to the
	 * zone, so iscurrentlocation matters only when id is null. PUT and POST send the same body as
	 * UTF-8 JSON and differ only in HTTP method. GET sends a bare request and ignores the zone
	 * arguments.
	 */
	public String executet(String URL,String data ,int timeout,RequestMethod method,Registration registration,String  neigbourhoodname,String  neigbourhoodzip,String id,boolean iscurrentlocation) throws Exception{
		switch (method) {

		case GET:
			HttpGet request = new HttpGet(URL);
			return executeRequest(request,timeout,URL);
		case PUT:
			HttpPut httpput = new HttpPut(URL);
			JSONObject json = null;
			if(id==null){
				json = setCreateNeibhourhood(neigbourhoodname,neigbourhoodzip,iscurrentlocation);
			}else{
				json = updateAndDeleteZone(neigbourhoodname, neigbourhoodzip, id);	
			}
			String sending =(!(json instanceof JSONObject))?json.toString():JSONObjectInstrumentation.toString((JSONObject)  json) ;
			StringEntity entity = new StringEntity(sending,HTTP.UTF_8);
			httpput.setEntity(entity);
			httpput.setHeader("Accept", "application/json");
			httpput.setHeader("Content-type", "application/json");
			return executeRequest(httpput,timeout,URL);
		case POST:
			HttpPost request2 = new HttpPost(URL);
			StringEntity entity2;
			JSONObject json2= null;
			
			
			if(id==null){
				json2 = setCreateNeibhourhood(neigbourhoodname,neigbourhoodzip,iscurrentlocation);
			}else{
				json2 = updateAndDeleteZone(neigbourhoodname, neigbourhoodzip, id);	
			}
			String sending2 =(!(json2 instanceof JSONObject))?json2.toString():JSONObjectInstrumentation.toString((JSONObject)  json2) ;
			
		
			entity2 = new StringEntity(sending2,HTTP.UTF_8);
			request2.setEntity(entity2);
			request2.setHeader("Accept", "application/json");
			request2.setHeader("Content-type", "application/json");
			
			return executeRequest(request2,timeout,URL);

			default:
				return null;

		}
	
	}
	
	/**
	 * GET prints URL to standard output, then fetches it. POST sends {"newsId": newsid}. PUT wraps
	 * newsid in braces as is, so newsid must already be the inner text of a JSON object: for
	 * example, "a":1 yields {"a":1}. A method with no case returns null.
	 */
	public String executeGetComments(String URL,int timeout,RequestMethod method,String newsid) throws Exception{


		switch (method) {

		case GET:

			HttpGet request = new HttpGet(URL);
			System.out.println(URL);
			return executeRequest(request,timeout,URL);

		case POST:
			HttpPost request2 = new HttpPost(URL);

			StringEntity entity;

			// put with a null value removes the key in org.json, so a null newsid sends {}.
			String product = new JSONObject().put("newsId", newsid).toString();
			
			System.out.println("**json     "+product);
			entity = new StringEntity(product,HTTP.UTF_8);
			request2.setEntity(entity);
			request2.setHeader("Accept", "application/json");
			request2.setHeader("Content-type", "application/json");

			return executeRequest(request2,timeout,URL);

		case PUT:
			HttpPut httpput = new HttpPut(URL);
			String json2 = "{"+newsid+"}";
			
			StringEntity entity2 = new StringEntity(json2,HTTP.UTF_8);
			httpput.setEntity(entity2);
			httpput.setHeader("Accept", "application/json");
			httpput.setHeader("Content-type", "application/json");

			return executeRequest(httpput,timeout,URL);

			default:
				return null;

		}
	}
	
	
	/**
	 * Builds the create-zone body from the shared MobilePatrolUtility.registration. That object,
	 * its login info and its push register must all be set, or these calls throw
	 * NullPointerException. The zone gets the first argument as zip and the second as name, and
	 * the push settings mirror setRegPostJson.
	 */
	JSONObject setCreateNeibhourhood(String zone,String name,boolean b) throws JSONException{

		JSONObject json = new JSONObject();
		
		JSONObject login = new JSONObject();
		// The same filter guards each login field: a stored value that is null, empty or the text
		// "null" in any case leaves the key out.
		if(MobilePatrolUtility.registration.getLoginInfo().getUserLogin()!=null && !MobilePatrolUtility.registration.getLoginInfo().getUserLogin().equalsIgnoreCase("") && !MobilePatrolUtility.registration.getLoginInfo().getUserLogin().equalsIgnoreCase("null"))
		login.accumulate("userLogin", MobilePatrolUtility.registration.getLoginInfo().getUserLogin());
		if(MobilePatrolUtility.registration.getLoginInfo().getAuthToken()!=null  && !MobilePatrolUtility.registration.getLoginInfo().getAuthToken().equalsIgnoreCase("") && !MobilePatrolUtility.registration.getLoginInfo().getAuthToken().equalsIgnoreCase("null"))
		login.accumulate("authToken", MobilePatrolUtility.registration.getLoginInfo().getAuthToken());
		// A guest login sends no type.
		if(MobilePatrolUtility.registration.getLoginInfo().getType()!=null  && !MobilePatrolUtility.registration.getLoginInfo().getType().equalsIgnoreCase("") && !MobilePatrolUtility.registration.getLoginInfo().getType().equalsIgnoreCase("null") && !MobilePatrolUtility.registration.getLoginInfo().getType().equalsIgnoreCase("guest_logged_in"))
		login.accumulate("type", MobilePatrolUtility.registration.getLoginInfo().getType());
		// Attaching the login is decided apart from the type filter above. A type of
		// "guest_logged_in" or the text "null" still attaches the login, just without a type. A
		// type of "GUEST" in any case, or a missing type, leaves the login out entirely.
		if(MobilePatrolUtility.registration.getLoginInfo().getType()!=null && !MobilePatrolUtility.registration.getLoginInfo().getType().equalsIgnoreCase("") && !MobilePatrolUtility.registration.getLoginInfo().getType().equalsIgnoreCase("GUEST"))
		json.put("login",login);

		JSONObject zonejson =  new JSONObject();
		zonejson.accumulate("zip", zone);
		zonejson.accumulate("name", name);
		json.put("zone",zonejson);

		JSONObject pushtype = new JSONObject();
		pushtype.accumulate("registrationKey", MobilePatrolUtility.registration.getPushRegister().getRegistrationKey());
		pushtype.accumulate("enableSound",true);
		pushtype.accumulate("osType", "android");
		pushtype.accumulate("enableBadge", true);
		pushtype.accumulate("udid", MobilePatrolUtility.registration.getPushRegister().getUDID());
		pushtype.accumulate("enableAlert", true);
		json.put("pushRegister",pushtype);

		if(b){
			// currentLocation is sent as the string "true", not as a JSON boolean, and is absent
			// when b is false.
			json.put("currentLocation", "true");
		}
		return json;
	}

	/**
	 * Same body as setCreateNeibhourhood with zone.id added, and with two differences: the type is
	 * kept for "guest_logged_in", and no currentLocation is ever sent. It serves both the update
	 * and delete paths through executet.
	 */
	JSONObject updateAndDeleteZone(String zone,String name,String id) throws JSONException{

		JSONObject json = new JSONObject();
		
		JSONObject login = new JSONObject();
		if(MobilePatrolUtility.registration.getLoginInfo().getUserLogin()!=null && !MobilePatrolUtility.registration.getLoginInfo().getUserLogin().equalsIgnoreCase("") && !MobilePatrolUtility.registration.getLoginInfo().getUserLogin().equalsIgnoreCase("null"))
		login.accumulate("userLogin", MobilePatrolUtility.registration.getLoginInfo().getUserLogin());
		if(MobilePatrolUtility.registration.getLoginInfo().getAuthToken()!=null   && !MobilePatrolUtility.registration.getLoginInfo().getAuthToken().equalsIgnoreCase("") && !MobilePatrolUtility.registration.getLoginInfo().getAuthToken().equalsIgnoreCase("null"))
		login.accumulate("authToken", MobilePatrolUtility.registration.getLoginInfo().getAuthToken());
		if(MobilePatrolUtility.registration.getLoginInfo().getType()!=null   && !MobilePatrolUtility.registration.getLoginInfo().getType().equalsIgnoreCase("") && !MobilePatrolUtility.registration.getLoginInfo().getType().equalsIgnoreCase("null"))
			login.accumulate("type", MobilePatrolUtility.registration.getLoginInfo().getType());
		if(MobilePatrolUtility.registration.getLoginInfo().getType()!=null && !MobilePatrolUtility.registration.getLoginInfo().getType().equalsIgnoreCase("") &&  !MobilePatrolUtility.registration.getLoginInfo().getType().equalsIgnoreCase("GUEST"))
		json.put("login",login);

		JSONObject zonejson =  new JSONObject();
		zonejson.accumulate("id", id);
		zonejson.accumulate("zip", zone);
		zonejson.accumulate("name", name);
		json.put("zone",zonejson);

		JSONObject pushtype = new JSONObject();
		pushtype.accumulate("registrationKey", MobilePatrolUtility.registration.getPushRegister().getRegistrationKey());
		pushtype.accumulate("enableSound",true);
		pushtype.accumulate("osType", "android");
		pushtype.accumulate("enableBadge", true);
		pushtype.accumulate("udid", MobilePatrolUtility.registration.getPushRegister().getUDID());
		pushtype.accumulate("enableAlert", true);
		json.put("pushRegister",pushtype);

	

		return json;
	}
	
	
	
	
	/**
	 * Posts {"pushRegister": {"udid": ...}, "login": {...}, "parentId": ...} as UTF-8 JSON, so
	 * commentInfo's push register and login must be non-null. The login type comes from
	 * getLogin_type rather than from the login object.
	 */
	public  String executeLike(String URL,int timeout, Comment commentInfo) throws JSONException, UnsupportedEncodingException{

		HttpPost request2 = new HttpPost(URL);
		JSONObject json = new JSONObject();
		JSONObject pushtype = new JSONObject();
		pushtype.accumulate("udid", commentInfo.getPushRegister().getUDID());
		json.put("pushRegister", pushtype);
		JSONObject login = new JSONObject();
		login.accumulate("authToken", commentInfo.getLogin().getAuthToken());
		login.accumulate("userLogin", commentInfo.getLogin().getUserLogin());
		login.accumulate("type", commentInfo.getLogin_type() );
		json.put("login", login);
		json.put("parentId", commentInfo.getParentId());
		
		String sending =(!(json instanceof JSONObject))?json.toString():JSONObjectInstrumentation.toString((JSONObject)   json);
		
		StringEntity entity = new StringEntity(sending,HTTP.UTF_8);

		request2.setEntity(entity);

		
		request2.setHeader("Accept", "application/json");
		request2.setHeader("Content-type", "application/json");

		return executeRequest(request2,timeout,URL);

	}
	
	/**
	 * Uploads a comment as multipart form data over an HttpURLConnection and returns the response
	 * text: the body on 200, the error body on any other status, or null if an IOException occurs.
	 * Text and file parts are added only when their source is non-null, with dotted names such as
	 * login.userLogin for nested fields. Unlike executeRequest, this path sets only Authorization
	 * among the shared headers, with no udid or User-Agent.
	 */
	public String postComment(String url, Comment commentInfo) throws JSONException, UnsupportedEncodingException
	{
		 // The progress listener does nothing, so no upload progress is reported.
		 AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
		         new AndroidMultiPartEntity.ProgressListener() {

		             @Override
		             public void transferred(long num) {
		             }
		         });
		 
		 
		 if(commentInfo.getLogin_type()!=null)
		 {
		 entity.addPart(new FormBodyPart("login.type", new StringBody(commentInfo.getLogin_type())));
		 }
		 if(commentInfo.getLogin()!=null &&commentInfo.getLogin().getUserLogin()!=null)
		 {
		 entity.addPart(new FormBodyPart("login.userLogin", new StringBody(commentInfo.getLogin().getUserLogin())));
		 }
		 if(commentInfo.getLogin()!=null &&commentInfo.getLogin().getAuthToken()!=null)
		 {
		 entity.addPart(new FormBodyPart("login.authToken", new StringBody(commentInfo.getLogin().getAuthToken())));
		 }
		 
		 if(commentInfo.getPushRegister()!=null && commentInfo.getPushRegister().getUDID()!=null)
		 {
		 entity.addPart(new FormBodyPart("pushRegister.udid", new StringBody(commentInfo.getPushRegister().getUDID())));
		 }
		 if(commentInfo.getParentId()!=null)
		 {
		 entity.addPart(new FormBodyPart("parentId", new StringBody(commentInfo.getParentId())));
		 }
		 if(commentInfo.getMessage()!=null){
		  // Only the message part gets an explicit UTF-8 charset; the other StringBody parts use
		  // the library default.
		  StringBody sb = new StringBody(commentInfo.getMessage(),Charset.forName("UTF-8"));
		  entity.addPart(new FormBodyPart("message", sb));
		 }
		 // Reads the shared MobilePatrolConstants.entityArray and sends at most its first two ids.
		 // One id gives entityIds[0]; two or more give entityIds[0] and entityIds[1], so with
		 // three ids the third isn't sent.
		 if(MobilePatrolConstants.entityArray.size()>0){
		 if(MobilePatrolConstants.entityArray.size()==1){
			 entity.addPart(new FormBodyPart("entityIds[0]", new StringBody(MobilePatrolConstants.entityArray.get(0))));
			 
			}
		 else
		 {
			 entity.addPart(new FormBodyPart("entityIds[0]", new StringBody(MobilePatrolConstants.entityArray.get(0))));
			 entity.addPart(new FormBodyPart("entityIds[1]",new StringBody(MobilePatrolConstants.entityArray.get(1))));
		 }
		 
		 }
		
		 
		if(commentInfo.getImage()!=null)
		{
		    // The path is wrapped as given. If the file doesn't exist, writing the body fails
		    // inside the try below, and the method returns null.
		    File image = new File(commentInfo.getImage()); 
		    entity.addPart(new FormBodyPart("image", new FileBody(image)));
		}

		if(commentInfo.getVideo()!=null)
		{
		    File video= new File(commentInfo.getVideo()); 
		    
		    entity.addPart(new FormBodyPart("video", new FileBody(video)));
		}
		
		
		if(commentInfo.getEmail()!=null)
		{
		 entity.addPart(new FormBodyPart("email", new StringBody(commentInfo.getEmail())));
		}
		
		if(commentInfo.getPhone()!=null)
		{
		 entity.addPart(new FormBodyPart("phone", new StringBody(commentInfo.getPhone())));
		}
		// The length is measured first so the exact Content-length header can be set before any
		// byte is sent.
		totalSize = entity.getContentLength();
		HttpURLConnection urlConnection = getUrlConnection(url);
		urlConnection.addRequestProperty("Content-length", entity.getContentLength()+"");
		urlConnection.addRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());
		OutputStream os = null;
		String result = null;
		try
		{
			// Getting the output stream opens the connection, so the later connect call is
			// ignored. The response-code call then waits for the server's reply.
			os = urlConnection.getOutputStream();
			entity.writeTo(os);
			os.close();
			urlConnection.connect();
			
			
			
			// Only HTTP 200 reads the normal stream. Any other code, 201 included, reads the error
			// stream, which readStream turns into "" when it is null.
			if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
				result=readStream(urlConnection.getInputStream()); 
			}
			else{
				result=readStream(urlConnection.getErrorStream()); 
			}
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
			urlConnection.disconnect();
		}
		return result;
	}
	

	/**
	 * Posts setChangePasswordReQ's body as UTF-8 JSON with the given timeout.
	 */
	public String executeforChangePasswprd(String URL, String data ,int timeout, EmailSignInInfo emailinfo) throws JSONException, UnsupportedEncodingException{


		HttpPost request2 = new HttpPost(URL);
		JSONObject json  = setChangePasswordReQ(emailinfo);
		String sending =(!(json instanceof JSONObject))?json.toString():JSONObjectInstrumentation.toString((JSONObject)  json) ;
		
		StringEntity entity = new StringEntity(sending,HTTP.UTF_8);
		request2.setEntity(entity);
		request2.setHeader("Accept", "application/json");
		request2.setHeader("Content-type", "application/json");
		
		return executeRequest(request2,timeout,URL);
	}

	/**
	 * Same shape as setRegPostJson, except that the login carries the current password as
	 * authToken and the new one as authTokenNew. It also passes emailinfo's type through as given,
	 * rather than reducing it to FACEBOOK or EMAIL.
	 */
	public JSONObject setChangePasswordReQ(EmailSignInInfo emailinfo) throws JSONException{

		JSONObject json = new JSONObject();
		JSONObject pushtype = new JSONObject();
		pushtype.accumulate("registrationKey", emailinfo.getRegisterkey());
		pushtype.accumulate("enableSound", true);
		pushtype.accumulate("osType", "android");
		pushtype.accumulate("enableBadge", true);
		pushtype.accumulate("udid", emailinfo.getUuid());
		pushtype.accumulate("enableAlert", true);
		json.put("pushRegister",pushtype);
		JSONObject login = new JSONObject();
		login.accumulate("authToken", emailinfo.getPassword());
		login.accumulate("authTokenNew", emailinfo.getNewpassword());
		login.accumulate("userLogin", emailinfo.getEmail());
		login.accumulate("type", emailinfo.getType());

		json.put("login",login);

		return json;
	}

	/**
	 * POST parses json12 and resends its serialised form, so the text must be a JSON object or a
	 * JSONException escapes; whitespace in the original isn't kept. GET sends a bare request; PUT
	 * returns null.
	 */
	public String executeforReportAbuse(String URL,RequestMethod method,int timeout, ReportItFormPostInfo relInfo, String json12) throws JSONException, UnsupportedEncodingException {
		switch (method) {

		case GET:

			HttpGet request = new HttpGet(URL);


			return executeRequest(request,timeout,URL);

		case POST:
			HttpPost request2 = new HttpPost(URL);

			StringEntity entity;
			JSONObject json = null;
			json  = new JSONObject(json12);

			String sending =(!(json instanceof JSONObject))?json.toString():JSONObjectInstrumentation.toString((JSONObject)  json) ;
		
			entity = new StringEntity(sending,HTTP.UTF_8);
			request2.setEntity(entity);
			request2.setHeader("Accept", "application/json");
			request2.setHeader("Content-type", "application/json");
			
			return executeRequest(request2,timeout,URL);


			default:
				return null;

		}
	}

	/**
	 * POST delegates to curlfPostforupload. An IOException there is printed, and control then
	 * falls through into default, so the caller gets null, just as for PUT. GET sends a bare
	 * request.
	 */
	public String executeforReportIt(String URL,RequestMethod method,int timeout, ReportItFormPostInfo relInfo, ArrayList<String>  upldoadInfo) throws JSONException, UnsupportedEncodingException {

		switch (method) {

		case GET:

			HttpGet request = new HttpGet(URL);


			return executeRequest(request,timeout,URL);

		case POST:

			try {
				
				
				
				return curlfPostforupload(URL,relInfo);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}


			default:
				return null;

		}

	}

	/**
	 * Builds the report's multipart form and sends it through executeRequest with a 2000 ms
	 * connect and socket timeout, returning the body or null. relInfo.getType() must be non-null,
	 * since it is trimmed before getType maps it. allUsers, toLawEnforcement and disableLocation
	 * are always sent as "true" or "false"; the other fields are sent only when present.
	 */
	String curlfPostforupload(String URL, ReportItFormPostInfo relInfo) throws ClientProtocolException, IOException{
		final byte[] imageBytes = {10, 10, 10, 10, 10};
		


		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(URL);        

		ByteArrayBody bab = new ByteArrayBody(imageBytes, "image.jpg");
		// BROWSER_COMPATIBLE mode writes only the name and filename in each part's headers,
		// without a per-part Content-Type or transfer encoding.
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		
			reqEntity.addPart(new FormBodyPart("type", new StringBody(getType(relInfo.getType().trim())))); // type = string
	
		if(relInfo.getLogin_type()!=null)
		 {
		 reqEntity.addPart(new FormBodyPart("login.type", new StringBody(relInfo.getLogin_type())));
		 }
		
			if(relInfo.getMessage()!=null){
			  StringBody sb = new StringBody(relInfo.getMessage(),Charset.forName("UTF-8"));
			  reqEntity.addPart(new FormBodyPart("message", sb));
			 }
			
			// Location is sent only when both coordinates are non-zero, so a point with a latitude
			// or longitude of exactly 0.0 is treated as no location.
			if(relInfo.getLongitude()!= 0.0 && relInfo.getLatitude()!=0.0 ){
			reqEntity.addPart(new FormBodyPart("location.longitude", new StringBody(String.valueOf(relInfo.getLongitude()))));
			reqEntity.addPart(new FormBodyPart("location.latitude", new StringBody(String.valueOf(relInfo.getLatitude()))));
			}
			
			if(relInfo.isAllUser()){
				reqEntity.addPart(new FormBodyPart("allUsers", new StringBody("true")));
			}
			else{
				reqEntity.addPart(new FormBodyPart("allUsers", new StringBody("false")));		
			}		
			if(relInfo.isToLawEnforcement()){
				reqEntity.addPart(new FormBodyPart("toLawEnforcement", new StringBody("true")));
			}
			else{
				reqEntity.addPart(new FormBodyPart("toLawEnforcement", new StringBody("false")));
			}
			
		
			if(relInfo.getImage()!=null)
			{
			    File image = new File(relInfo.getImage()); 
			    reqEntity.addPart(new FormBodyPart("image", new FileBody(image)));
			}
			
			if(relInfo.getVideo()!=null)
			{
			    File video= new File(relInfo.getVideo()); 
			    
			    reqEntity.addPart(new FormBodyPart("video", new FileBody(video)));
			}
			
			
			
			if(relInfo.getUserLogin()!=null)
			{
				reqEntity.addPart(new FormBodyPart("login.userLogin", new StringBody(relInfo.getUserLogin())));
			}
		
			
			if(relInfo.getAuthToken()!=null)
			{
				reqEntity.addPart(new FormBodyPart("login.authToken", new StringBody(relInfo.getAuthToken())));
			}
			
			
			if(relInfo.getUuid()!= null){	
				reqEntity.addPart(new FormBodyPart("pushRegister.udid", new StringBody(relInfo.getUuid())));
			}
			if(relInfo.getRecordid()!= null){	
				reqEntity.addPart(new FormBodyPart("recordId", new StringBody(relInfo.getRecordid())));
			}
			
			// The agency id is sent only when the shared MobilePatrolApplication.REPORT_IT_FROM is
			// THANK_AN_OFFICER or OFFENDER_DETAIL, and only when
			// MobilePatrolConstants.currentAgencyId is set.
			if((MobilePatrolApplication.REPORT_IT_FROM==ReportItFrom.THANK_AN_OFFICER  ||MobilePatrolApplication.REPORT_IT_FROM==ReportItFrom.OFFENDER_DETAIL )&& MobilePatrolConstants.currentAgencyId!=null ){
				reqEntity.addPart(new FormBodyPart("entityIds", new StringBody(MobilePatrolConstants.currentAgencyId)));
			}
			
			if(relInfo.getContenttype()!= null){
				reqEntity.addPart(new FormBodyPart("contentType", new StringBody(relInfo.getContenttype())));
			}
			
			if(relInfo.getEmail()!= null){
				reqEntity.addPart(new FormBodyPart("email", new StringBody(relInfo.getEmail())));
			}
			if(relInfo.getPhone()!= null){
			reqEntity.addPart(new FormBodyPart("phone", new StringBody(relInfo.getPhone())));
			}
			if(relInfo.isDisablelocation()){
				reqEntity.addPart(new FormBodyPart("disableLocation", new StringBody("true")));
			}
			else{
				reqEntity.addPart(new FormBodyPart("disableLocation", new StringBody("false")));	
			}

		
			
		httppost.setEntity(reqEntity);
		// The 2000 ms limit applies to connecting and to each read, far shorter than the 120,000
		// ms that postReport's connection allows for the same form.
		return executeRequest(httppost,2000,URL);
		}

	

	/**
	 * Maps a report label to its server code, ignoring case: "traffic safety concern" gives
	 * TRAFFIC and "lost pet" gives LOST_PET. A label with no match is upper-cased as is, so
	 * "Graffiti" gives GRAFFITI, and the empty string gives null. type must be non-null, since the
	 * first comparison calls a method on it.
	 */
	String getType(String type){
		
		if(type.equalsIgnoreCase("Crime")){
			return "CRIME";
		}else if(type.equalsIgnoreCase("Other")){
			return "OTHER";
		}else if(type.equalsIgnoreCase("Sighting")) {
			return "SIGHTING";
		}else if(type.equalsIgnoreCase("Tips")) {
			return "TIPS";
		}else if(type.equalsIgnoreCase("Traffic Safety Concern")) {
			return "TRAFFIC";
		}else if(type.equalsIgnoreCase("Weather Event")) {
			return "WEATHER";
		}else if(type.equalsIgnoreCase("Bullying")) {
			return "BULLYING";
		}else if(type.equalsIgnoreCase("Nuisance Complaint")) {
			return "NUISANCE";
		}else if(type.equalsIgnoreCase("Lost Pet")) {
			return "LOST_PET";
		}else if(type.equalsIgnoreCase("Other")) {
			return "OTHER";
		}else if(type.equalsIgnoreCase("Manhunt Alert")) {
			return "MANHUNT_ALERT";
		}else if(type.equalsIgnoreCase("Amber Alert")) {
			return "AMBER_ALERT";
		}else if(type.equalsIgnoreCase("Silver Alert")) {
			return "SILVER_ALERT";
		}else if(type!=null && !type.matches("") ) {
			return type.toUpperCase();
		} 	
	
			else{
			return null;
		}
		
	}
	
	/**
	 * Posts the id lists built by parseEnttitylistIntiJson with the default-charset entity and a
	 * fixed 2000 ms timeout.
	 */
	public String filterNewsFeedAndAlerts(String url, ArrayList<String> alertsId,ArrayList<String> newsfeedId) throws Exception{

		HttpPost request2 = new HttpPost(url);
		JSONObject json  = parseEnttitylistIntiJson(alertsId,newsfeedId);
		String sending =(!(json instanceof JSONObject))?json.toString():JSONObjectInstrumentation.toString((JSONObject)  json) ;
		
		StringEntity entity = new StringEntity(sending);
		
		request2.setEntity(entity);
		
		request2.setHeader("Accept", "application/json");
		request2.setHeader("Content-type", "application/json");
		
		
		
		return executeRequest(request2,2000,url);

		
	}
	
	/**
	 * Puts each non-empty list under "alrt" or "news" in its given order and omits an empty one.
	 * For example, alerts [a1, a2] and no news give {"alrt":["a1","a2"]}, and two empty lists give
	 * {}. Both lists must be non-null.
	 */
	JSONObject parseEnttitylistIntiJson( ArrayList<String> Alertsarray , ArrayList<String> newsfeedarray) throws JSONException{
		
		JSONObject jsonob = new JSONObject();
			
        if(Alertsarray.size() > 0) { 
	        
       	 JSONArray js = new JSONArray();
			
				for(String s :Alertsarray){				
					js.put(s);
				}
				
			
			jsonob.put("alrt", js);
        }
				
				if(newsfeedarray.size() > 0){ 
			       	 JSONArray js = new JSONArray();
						
							for(String s :newsfeedarray){
								js.put(s);
							}
							
						
						jsonob.put("news", js);
				}

			
		

		return jsonob;
		
	}
	
	/**
	 * Posts the stored login to a fixed absolute URL ending in userid, with a 2000 ms timeout.
	 * executeRequest still maps that URL through Config.serverUrl.
	 */
	public String getHistoryList(Context context, String userid) {
		final String DATA_REQUEST_URL = "https://api.service.example/mobilepatrolws/mobile/news/user/"+userid;
		HttpUriRequest request = null;
		StringEntity entity = null;
		request = new HttpPost(DATA_REQUEST_URL);

		try {
			JSONObject params = getLoginJson(context);
			entity = new StringEntity((!(params instanceof JSONObject))?params.toString():JSONObjectInstrumentation.toString( (JSONObject) params),HTTP.UTF_8);
			((HttpPost)request).setEntity(entity);
			request.setHeader("Accept", "application/json");
			request.setHeader("Content-type", "application/json");
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		return executeRequest(request, 2000, null);
	}
	
	/**
	 * Reads userinfo and password through MobilePatrolUtility.getPreference. It reduces the user
	 * type to FACEBOOK (matched in any case) or EMAIL, which also covers an empty type. On a
	 * JSONException, the fields added so far are returned.
	 */
	private JSONObject getLoginJson(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.accumulate("userLogin", MobilePatrolUtility.getPreference(context, "userinfo"));
			json.accumulate("authToken", MobilePatrolUtility.getPreference(context, "password"));
			String type = MobilePatrolUtility.getUserType(context);
			if(!TextUtils.isEmpty(type) && type.equalsIgnoreCase("FACEBOOK")){
				json.accumulate("type", "FACEBOOK");
			}else{
				json.accumulate("type", "EMAIL");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Sends the same report form as curlfPostforupload, but as a streamed upload over
	 * getUrlConnection with 120,000 ms timeouts, returning the response or error body. Image and
	 * video are skipped when their path is empty as well as when it is null. Failures don't yield
	 * null: an IOException becomes its toString text, so callers must tell an error string from a
	 * server reply themselves.
	 */
	public String postReport(String URL,ReportItFormPostInfo relInfo) throws ClientProtocolException, IOException{
		String result = null;
		try
		{
			AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
			         new AndroidMultiPartEntity.ProgressListener() {

			             @Override
			             public void transferred(long num) {
			             }
			         });
			entity.addPart("type", new StringBody(getType(relInfo.getType().trim())));
			if(relInfo.getLogin_type()!=null){
				entity.addPart("login.type", new StringBody(relInfo.getLogin_type()));
			}
			if(relInfo.getMessage()!=null){
				entity.addPart("message", new StringBody(relInfo.getMessage(),Charset.forName("UTF-8")));
			}
			if(relInfo.getLongitude()!= 0.0 && relInfo.getLatitude()!=0.0 ){
				entity.addPart(new FormBodyPart("location.longitude", new StringBody(String.valueOf(relInfo.getLongitude()))));
				entity.addPart(new FormBodyPart("location.latitude", new StringBody(String.valueOf(relInfo.getLatitude()))));
			}
			if(relInfo.isAllUser()){
				entity.addPart(new FormBodyPart("allUsers", new StringBody("true")));
			}
			else{
				entity.addPart(new FormBodyPart("allUsers", new StringBody("false")));		
			}		
			if(relInfo.isToLawEnforcement()){
				entity.addPart(new FormBodyPart("toLawEnforcement", new StringBody("true")));
			}
			else{
				entity.addPart(new FormBodyPart("toLawEnforcement", new StringBody("false")));
			}
			
			if(!TextUtils.isEmpty(relInfo.getImage())){
			    File image = new File(relInfo.getImage());
			    entity.addPart("image", new FileBody(image));
			}
			
			if(!TextUtils.isEmpty(relInfo.getVideo())){
			    File video = new File(relInfo.getVideo());
			    entity.addPart("video", new FileBody(video));
			}
			
			if(relInfo.getUserLogin()!=null)
			{
				entity.addPart(new FormBodyPart("login.userLogin", new StringBody(relInfo.getUserLogin())));
			}
			if(relInfo.getAuthToken()!=null)
			{
				entity.addPart(new FormBodyPart("login.authToken", new StringBody(relInfo.getAuthToken())));
			}
			if(relInfo.getUuid()!= null){	
				entity.addPart(new FormBodyPart("pushRegister.udid", new StringBody(relInfo.getUuid())));
			}
			if(relInfo.getRecordid()!= null){	
				entity.addPart(new FormBodyPart("recordId", new StringBody(relInfo.getRecordid())));
			}
			if((MobilePatrolApplication.REPORT_IT_FROM==ReportItFrom.THANK_AN_OFFICER || MobilePatrolApplication.REPORT_IT_FROM==ReportItFrom.OFFENDER_DETAIL) && MobilePatrolConstants.currentAgencyId!=null ){
				entity.addPart(new FormBodyPart("entityIds", new StringBody(MobilePatrolConstants.currentAgencyId)));
			}
			if(relInfo.getContenttype()!= null){
				entity.addPart(new FormBodyPart("contentType", new StringBody(relInfo.getContenttype())));
			}
			if(relInfo.getEmail()!= null){
				entity.addPart(new FormBodyPart("email", new StringBody(relInfo.getEmail())));
			}
			if(relInfo.getPhone()!= null){
				entity.addPart(new FormBodyPart("phone", new StringBody(relInfo.getPhone())));
			}
			if(relInfo.isDisablelocation()){
				entity.addPart(new FormBodyPart("disableLocation", new StringBody("true")));
			} else{
				entity.addPart(new FormBodyPart("disableLocation", new StringBody("false")));
			}
			totalSize = entity.getContentLength();
			HttpURLConnection urlConnection = getUrlConnection(URL);
			urlConnection.addRequestProperty("Content-length", entity.getContentLength()+"");
			urlConnection.addRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());
			OutputStream os = null;
			// As in postComment, getting the output stream opens the connection before the body is
			// written, so connect adds nothing.
			os = urlConnection.getOutputStream();
			entity.writeTo(os);
			os.close();
			urlConnection.connect();
			if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
				result = readStream(urlConnection.getInputStream()); 
			}
			else{
				result = readStream(urlConnection.getErrorStream());
			}
		}
		catch(ClientProtocolException e)
		{
			result = e.toString();
		}
		catch(IOException ioe)
		{
			result = ioe.toString();
		}
		return result;
	}
	
	
	/**
	 * Reads the stream line by line with the reader's default charset and joins the lines with no
	 * separator, so "a\nb" comes back as "ab". A null stream gives "". An IOException mid-read
	 * returns what was read before it. Once opened, the reader, and with it the stream, is closed
	 * in the finally block.
	 */
	public static String readStream(InputStream is) {
		StringBuilder sb = new StringBuilder();
		BufferedReader r = null;
		if (is == null)
			return "";
		try {
			r = new BufferedReader(new InputStreamReader(is));
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
		
			if (r != null) {
				try {
					r.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();

	}
	
	/**
	 * Opens a POST connection to Config.serverUrl's mapping of requestUrl through the
	 * instrumentation wrapper. It sets the Authorization header, 120,000 ms timeouts, input and
	 * output enabled and caching off. If the URL is malformed or opening fails, the exception is
	 * printed and null is returned.
	 */
	private HttpURLConnection getUrlConnection(String requestUrl){
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(Config.serverUrl(requestUrl));
			urlConnection = (HttpURLConnection) URLConnectionInstrumentation.openConnection(url.openConnection());
			urlConnection.setRequestProperty("Authorization", getAuth());
			urlConnection.setReadTimeout(READ_TIMEOUT);
			urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
			urlConnection.setRequestMethod("POST");
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return urlConnection;
	}
	
	/**
	 * Builds a Basic header from the key, a colon and generateProviderInfo's string. It is
	 * Base64-encoded with NO_WRAP so no line break lands inside the header value, and getBytes
	 * uses the platform default charset.
	 */
	private String getAuth(){
		String key = "YOUR_API_KEY";
		String secret = generateProviderInfo("YOUR_PROVIDER_ID");
		String dat = key+":"+secret;
		return "Basic " + Base64.encodeToString((dat).getBytes(), Base64.NO_WRAP);
	}
	
	/**
	 * Posts getUserLogin's object as UTF-8 JSON with DEFAULT_TIMEOUT (10,000 ms); a JSONException
	 * from building it propagates to the caller.
	 */
	public String notifyAgency(Context context, String url) throws Exception{
		HttpPost httpPost = new HttpPost(url);
		 StringEntity entity = null;
		JSONObject params = getUserLogin(context);
	    entity = new StringEntity((!(params instanceof JSONObject))?params.toString():JSONObjectInstrumentation.toString((JSONObject)  params),HTTP.UTF_8);
	    httpPost.setEntity(entity);
	    httpPost.setHeader("Accept", "application/json");
	    httpPost.setHeader("Content-type", "application/json");
	    return executeRequest(httpPost,DEFAULT_TIMEOUT,url);
	}
	
	/**
	 * GET to a fixed absolute URL with a 10,000 ms timeout; executeRequest still rewrites the URL
	 * through Config.serverUrl.
	 */
	public String getDataRequestTypes(Context context){
		String dataRequestURL = "https://api.service.example/mobilepatrolws/mobile/datarequest/types";
		HttpUriRequest request = null;
		request = new HttpGet(dataRequestURL);
		request.setHeader("Accept", "application/json");
		request.setHeader("Content-type", "application/json");
		return executeRequest(request, DEFAULT_TIMEOUT, null);
	}
	
	/**
	 * Posts {"publisherId": entityId, "login": ...} with a 2000 ms timeout. If building the body
	 * throws JSONException, no entity or headers are set, and the POST still goes out without a
	 * body. A null entityId leaves publisherId out, since put with null removes the key.
	 */
	public String getDataRequestHistory(Context context, String entityId){
		String DATA_REQUEST_URL = "https://api.service.example/mobilepatrolws/mobile/datarequest";
		HttpUriRequest request = null;
		StringEntity entity = null;       
		request = new HttpPost(DATA_REQUEST_URL);
		try {
			JSONObject params = getDataRequestParams(context, entityId);
		    entity = new StringEntity((!(params instanceof JSONObject))?params.toString():JSONObjectInstrumentation.toString((JSONObject)  params),HTTP.UTF_8);
		    ((HttpPost)request).setEntity(entity);
		    request.setHeader("Accept", "application/json");
		    request.setHeader("Content-type", "application/json");
		} catch (UnsupportedCharsetException e) {
		    e.printStackTrace();
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		return executeRequest(request, 2000, null);
	}
	
	/**
	 * A GET of url with the default timeout, for the screens' own requests; null when it failed.
	 */
	public static String getOrNull(String url) {
		try {
			// The GET branch of executet reads neither data nor reg, so it accepts null for both.
			return new ConnectMobilePatrolService().executet(url, null, DEFAULT_TIMEOUT, RequestMethod.GET, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads userinfo and password from the default SharedPreferences, using "" when either is
	 * absent. The user type is passed through unchanged, unlike in getLoginJson, which reduces it
	 * to FACEBOOK or EMAIL.
	 */
	public static JSONObject getUserLogin(Context context) throws JSONException{
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	String username = pref.getString("userinfo", "");
    	String password = pref.getString("password", "");
    	JSONObject json = new JSONObject();
		json.accumulate("userLogin", username);
		json.accumulate("authToken", password);
		json.accumulate("type", MobilePatrolUtility.getUserType(context));
    	return json;
    }
	
	/**
	 * Nests getUserLogin's object under "login" next to "publisherId"; its JSONException
	 * propagates.
	 */
	public static JSONObject getDataRequestParams(Context context, String entityId) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("publisherId", entityId);
		json.put("login", getUserLogin(context));
		return json;
	}
}

/*
 * Sends an HTTP GET for a URI on a background thread and reads the JSON response.
 * RateRequestTaskNumber creates and executes a new AppRequestTask each time, so every call makes
 * its own request off the main thread.
 */
package com.dradatro.onepass.util;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class RateRequestTask {

	public static void RateRequestTaskNumber(String uri){
		new AppRequestTask().execute(uri);
	}
	
	public static class AppRequestTask extends AsyncTask<String, String, String>{
		
		@Override
	    protected String doInBackground(String...uri) {
	        // Only the first argument is used.
	        HttpGet httpget = new HttpGet(uri[0]);
	        String responseString = null;
	        DefaultHttpClient httpClient = new DefaultHttpClient();
	        String username="username", password="password";
	        UsernamePasswordCredentials userpass = new UsernamePasswordCredentials( username, password ); 
	        try {
	            HttpResponse response = httpClient.execute(httpget);
	            ResponseHandler<String> responseHandler = new BasicResponseHandler();
	            // BasicResponseHandler throws for status codes of 300 or above, and that exception
	            // lands in the ClientProtocolException catch.
	            String json = responseHandler.handleResponse( response );
	            JSONObject obj = new JSONObject( json );
	            // getString throws JSONException when head-android is missing, and the empty catch
	            // below absorbs it.
	            String data  =obj.getString("head-android");
	        } catch (ClientProtocolException e) {
	        } catch (JSONException e) {
	        } catch (IOException ex){
	        } finally {
	            // Shutting down the manager in finally releases the connection whether the request
	            // succeeded or failed.
	            httpClient.getConnectionManager().shutdown();
	        }
	        return responseString;
	    }
		
		 @Override
		    protected void onPostExecute(String result) {
		        super.onPostExecute(result);
		    }
	}
	
	
}

/*
 * Runs HTTP requests on a background thread, parses the body of the last response as a JSONArray
 * and hands it to a callback on the UI thread. doInBackground records any Throwable in error
 * instead of throwing, and onPostExecute then calls either the failure or the result method.
 */
package com.raldevel.methclicker;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class JSONArrayTask extends AsyncTask<HttpUriRequest, Void, JSONArray>
{
    private Throwable error;
    private OnJSONArrayResult callback;
	
    public interface OnJSONArrayResult
	{
        public void onJSONArrayResult(JSONArray jsonArray);
        public void onJSONRequestFailure(Throwable e);
    }
    
	public JSONArrayTask(OnJSONArrayResult cb)
	{
        this.callback = cb;
    }
	
	@Override
	protected JSONArray doInBackground(HttpUriRequest... params)
	{
        try
        {
            HttpClient client = getHttpClient();
            
            HttpResponse response = null;
            // Every request is executed in order, but only the last response is kept; with no
            // requests the result is null.
            for (HttpUriRequest request : params)
			{
                response = client.execute(request);
            }
            
            HttpEntity entity = (response == null ? null : response.getEntity());
            String entityStr = (entity == null ? null : EntityUtils.toString(entity));
            
            // An empty entity returns null without setting error, so the callback receives a null
            // array as a success.
            if (entityStr == null)
                return null;
            
            return new JSONArray(entityStr);
        }
        catch (Throwable t)
        {
            Log.w("JSONTask", "Error while retrieving JSON", t);
            // JSON parse errors land here too, since anything thrown is caught.
            error = t;
        }
        
        return null;
    }
	
	/**
	 * A subclass can override this to supply another client.
	 */
	protected HttpClient getHttpClient()
	{
        return new DefaultHttpClient();
    }
	
	@Override
	protected void onPostExecute(JSONArray result)
	{
        // With a null callback the result is discarded.
        if (callback != null)
		{
            if (error != null)
                callback.onJSONRequestFailure(error);
            
            else
                callback.onJSONArrayResult(result);
        }
    }
	
}

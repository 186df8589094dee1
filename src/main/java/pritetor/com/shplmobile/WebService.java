package pritetor.com.shplmobile;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends a GET or POST request with form parameters and returns the response body as a string.
 */
public class WebService {
    /**
     * For catching response
     */
    String response;
    /**
     * Each call starts with response null, so a call that throws returns null. responseCode stays 0
     * until a status is received.
     */
    private int responseCode = 0;
    /**
     * for GET and POST
     */
    public final static int GET = 1;
    public final static int POST = 2;

    /**
     * @param url
     *            - url of the page to send Request.
     * @param method
     *            - method GET or POST.
     */
    public String makeServiceCall(String url, int method) {
        return makeServiceCall(url, method, null);
    }

    /**
     * @param url
     *            - url of the page to send Request.
     * @param method
     *            - method GET or POST.
     * @param parameterValues
     *            - parameter to send with url.
     */
    public String makeServiceCall(String url, int method,
                                  List<NameValuePair> parameterValues) {
        response = null;
        try {
            // http client
            DefaultHttpClient httpClient = new DefaultHttpClient();

            // method must be GET or POST. Any other value leaves httpResponse null, and getEntity
            // then throws a NullPointerException that is not caught.
            HttpResponse httpResponse = null;

            // Checking of Method used to send request
            if (method == POST) {
                HttpPost httpPost = new HttpPost(url);
                // adding post params
                if (parameterValues != null) {
                    // Encoded as UTF-8, like the GET parameters.
                    httpPost.setEntity(new UrlEncodedFormEntity(parameterValues, "utf-8"));
                }

                httpResponse = httpClient.execute(httpPost);

            } else if (method == GET) {

                if (parameterValues != null) {
                    String paramString = URLEncodedUtils
                            .format(parameterValues, "utf-8");
                    // The url must not already contain a query string. For example,
                    // [("a","1"),("b","x y")] adds "?a=1&b=x+y".
                    url += "?" + paramString;
                }
                HttpGet httpGet = new HttpGet(url);
                httpResponse = httpClient.execute(httpGet);

            }
            HttpEntity httpEntity = httpResponse.getEntity();
            responseCode = httpResponse.getStatusLine().getStatusCode();
            response = EntityUtils.toString(httpEntity);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;

    }

    public int getResponseCode() {
        return responseCode;
    }
}

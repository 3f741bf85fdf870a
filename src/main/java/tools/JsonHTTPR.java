package tools;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * Réponse JSON de l'API ; l'argument est l'étiquette de la requête (null partout), qui permet de
 * l'annuler avec AsyncHttpClient.cancelRequestsByTAG.
 */
public class JsonHTTPR extends JsonHttpResponseHandler {

    public JsonHTTPR(Object tag) {
        super();
        // With a null tag, the request has nothing to be cancelled by.
        setTag(tag);
    }
}

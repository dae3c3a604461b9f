/*
 * Retrofit description of the survey-link request: a POST to inquestion/{actid} with any query
 * parameters, returning the raw response body.
 */
package mtp.peltevan.com.overseas.questionnaire;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface QSTService {

    @POST("inquestion/{actid}")
    Call<ResponseBody> getQSTUrl(
            @Path("actid")String actId,
            @QueryMap Map<String, Object> map);

}

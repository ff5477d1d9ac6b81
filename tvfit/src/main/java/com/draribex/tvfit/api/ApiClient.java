/*
 * Builds the app's API request URLs and sends them through the shared HttpClient. Every method
 * except sendRequest adds the app version name and channel as the ver and qudao parameters. The
 * play and error reports go to one shared default handler, and the other calls pass on the
 * caller's handler. The last argument to request is true for the config, video, album, category,
 * recommendation and customization fetches, and false for the reports, search and sendRequest.
 */
package com.draribex.tvfit.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.draribex.tvfit.download.AppUtils;
import com.torvizo.http.HttpClient;
import com.torvizo.http.JsonCallback;

public class ApiClient {


    private static ApiClient instance;
    private ApiClient(){}

    /**
     * A shared handler for the two report calls, which give the caller no callback.
     */
    private AsyncHttpResponseHandler handler=new EmptyResponseHandler(this);
    /**
     * Created lazily on the first call; the null check is repeated inside the lock, so two threads
     * that both pass the first check still create only one instance.
     */
    public static ApiClient getInstance(){
        if(instance== null ){
            synchronized (ApiClient.class){
                if(instance == null){
                    instance=new ApiClient();
                }
            }
        }

        return instance;
    }

    public void fetchConfig(Context context,JsonCallback handler){
        HttpClient.getInstance().request("http://api.service.example/common/config/get?p=jspt&ver="+AppUtils.getVersionName(context)+"&qudao="+AppUtils.getChannel(context),
                null,handler,true);
    }
    public void reportPlay(Context context,String vid,long time,String position){
        HttpClient.getInstance().request("http://api.service.example/jspt/shipin/sprp?vid="+vid+"&time="+time+"&p=ttjs&pos="+position+"&ver="+
                        AppUtils.getVersionName(context)+ "&qudao="+AppUtils.getChannel(context),
                null,handler,false);
    }

    public void reportError(Context context,String vid,String position){
        HttpClient.getInstance().request("http://api.service.example/jspt/shipin/errp?vid="+vid+"&p=ttjs&pos="+position+"&ver="+
                AppUtils.getVersionName(context)+ "&qudao="+AppUtils.getChannel(context),
                null,handler,false);
    }
    /**
     * The parameter named vid is sent as the type query parameter.
     */
    public void fetchVideo(Context context,String vid,String position,JsonCallback handler){
        HttpClient.getInstance().request("http://api.service.example/jspt/shipin/get?type="+vid+"&pos="+position+
                "&ver="+AppUtils.getVersionName(context)+ "&qudao="+AppUtils.getChannel(context),
                null,handler,true);
    }

    public void fetchAlbum(Context context,String type,JsonCallback handler){
        HttpClient.getInstance().request("http://api.service.example/jspt/album/more?type="+type+
                "&ver="+AppUtils.getVersionName(context)+ "&qudao="+AppUtils.getChannel(context),
                null,handler,true);
    }

    public void fetchCategories(Context context,JsonCallback handler){
        HttpClient.getInstance().request("http://api.service.example/jspt/fenlei/get?&ver="+
                        AppUtils.getVersionName(context)+ "&qudao=" + AppUtils.getChannel(context),
                null,handler,true);
    }

    /**
     * Sends the URL exactly as given, with no version or channel added.
     */
    public void sendRequest(String url,AsyncHttpResponseHandler handler){
        HttpClient.getInstance().request(url,null,handler,false);

    }

    public void search(Context context,String key,AsyncHttpResponseHandler handler){
        // The key is encoded with Uri.encode, so spaces and non-ASCII search text stay intact in
        // the query.
        HttpClient.getInstance().request("http://api.service.example/jspt/search/get?key="+android.net.Uri.encode(key)+
                "&ver="+AppUtils.getVersionName(context)+ "&qudao="+AppUtils.getChannel(context),
                null,handler,false);
    }

    public void loadRecommendations(Context context,JsonCallback handler){
        HttpClient.getInstance().request("http://api.service.example/jspt/search/tuijian?ver="+
                        AppUtils.getVersionName(context)+ "&qudao="+AppUtils.getChannel(context),
                null,handler,true);
    }

    /**
     * The three answers are encoded and page is added as given; here the Context comes last,
     * unlike in the other methods.
     */
    public void getCustomizedVideos(String answerOne,String answerTwo,String answerThree,String page,JsonCallback handler,Context context){
        HttpClient.getInstance().request("http://api.service.example/jspt/dingzhi/get?a1="+android.net.Uri.encode(answerOne)+"&a2="+android.net.Uri.encode(answerTwo)+
                "&a3="+android.net.Uri.encode(answerThree)+"&page="+page+"&ver="+AppUtils.getVersionName(context)+ "&qudao="+AppUtils.getChannel(context),
                null,handler,true);
    }
}

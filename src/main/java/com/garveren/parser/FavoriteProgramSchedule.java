/*
 * Forwards favourite-channel reads, inserts and deletes to a new MylikeUtil built on the activity
 * context from SingletonContext. When there is no activity context, nothing is read or written:
 * the getter returns an empty, unnamed category and the other calls return false.
 */
package com.garveren.parser;

import android.util.Log;

import com.garveren.context.SingletonContext;
import com.garveren.model.configure.TvDebug;
import com.garveren.model.program.Channel;
import com.garveren.model.program.ProgramCategory;
import com.garveren.utils.MylikeUtil;

//收藏频道解析
public class FavoriteProgramSchedule {

    private String TAG = "FavoriteProgramSchedule";

    //外部接口，得到所有收藏频道
    public ProgramCategory getAllFavoriteChannel(){
        Log.e(TAG,"getAllFavoriteChannel....");
        ProgramCategory mCategory = new ProgramCategory();
        if(SingletonContext.getActivityContext() != null){

            MylikeUtil mylikeUtil = new MylikeUtil(SingletonContext.getActivityContext());

            // The empty category made above is replaced by MylikeUtil's result, and its name is
            // then set to the favourites label.
            mCategory = mylikeUtil.getMylikeChannel();
            mCategory._name = "收藏频道";

            //如果频道列表不为空,就打印频道信息
            if(mCategory != null && mCategory._programChannels!=null && mCategory._programChannels.size()>0){
                TvDebug.print(TAG,"channel size:"+mCategory._programChannels.size());
                TvDebug.print(TAG,"channel name:"+mCategory._programChannels.get(0)._name);
            }

        }

        return mCategory;
    }

    //外部接口，插入收藏
    public boolean InsertChannel(Channel channel){
        if(SingletonContext.getActivityContext() != null){

            MylikeUtil mylikeUtil = new MylikeUtil(SingletonContext.getActivityContext());
            mylikeUtil.InsertChannel(channel);
            TvDebug.print(TAG,"insert channel name:"+channel._name);
            // True means only that a context existed and the call was forwarded; MylikeUtil's own
            // outcome is not checked.
            return true;
        }
        return false;
    }
    //外部接口，删除收藏
    public boolean DeleteChannelById(int id){
        if(SingletonContext.getActivityContext() != null){

            MylikeUtil mylikeUtil = new MylikeUtil(SingletonContext.getActivityContext());
            mylikeUtil.DeleteChannelById(id);
            TvDebug.print(TAG,"insert channel id:"+id);
            return true;
        }
        return false;
    }

    //外部接口，删除收藏
    public boolean DeleteChannelByName(String name){
        if(SingletonContext.getActivityContext() != null){

            MylikeUtil mylikeUtil = new MylikeUtil(SingletonContext.getActivityContext());
            mylikeUtil.DeleteChannelByName(name);

            return true;
        }
        return false;
    }

}

/*
 * Loads notifications from the server, drops repeated ids and publishes them through
 * notificationList, and sends network failures to errorMessage. setMessageIsRead changes only the
 * local copy, while markMessageAsReadInServer informs the server and ignores its reply, so a
 * caller needs both to keep the two in step.
 */
package com.raltavik.staffenter.component.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.raltavik.staffenter.fragment.SimpleResponse
import com.raltavik.staffenter.model.Notification
import com.raltavik.staffenter.model.response.NotificationListResponse
import com.raltavik.staffenter.utils.api.RetrofitFactory
import com.raltavik.staffenter.utils.api.RetrofitService
import com.raltavik.staffenter.utils.api.SingleLiveEvent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationViewModel(app: Application): AndroidViewModel(app){
    private val retrofit = RetrofitFactory.getRetrofitWithHeaders()
    private val api: RetrofitService = retrofit.create(RetrofitService::class.java)
    var errorMessage = SingleLiveEvent<Throwable>()
    private val context = getApplication<Application>().applicationContext
    private val _notificationList = MutableLiveData<List<Notification>?>(null)
    val notificationList: LiveData<List<Notification>?> = _notificationList


    fun getServerNotificationsList(){
        val call = api.getMessages()
        call.enqueue(object: Callback<NotificationListResponse>{
            override fun onResponse(
                call: Call<NotificationListResponse>,
                response: Response<NotificationListResponse>
            ) {
               // A null body does nothing; a success of false or null shows the server message as
               // a toast, and null data leaves the list unchanged.
               response.body()?.let{
                   if (it.success == true){
                       it.data?.let { serverNotificationList ->
                           val currentList: MutableList<Notification> =
                               mutableListOf()
                           currentList.addAll(serverNotificationList)

                           // distinctBy keeps the first item for each id, so ids a, b, a become a,
                           // b; postValue applies later, so value may briefly still hold the old
                           // list.
                           _notificationList.postValue(currentList.distinctBy { item -> item.id })

                       }
                   }else{
                       Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
                   }
               }
            }

            override fun onFailure(call: Call<NotificationListResponse>, t: Throwable) {
                errorMessage.postValue(t)
            }

        })
    }


    fun markMessageAsReadInServer(id:String){
        val call = api.markMessageAsRead(id)
        // Both callbacks are empty, so success and failure alike go unnoticed.
        call.enqueue(object: Callback<SimpleResponse>{
            override fun onResponse(
                call: Call<SimpleResponse>,
                response: Response<SimpleResponse>
            ) {
            }

            override fun onFailure(call: Call<SimpleResponse>, t: Throwable) {

            }

        } )
    }
    /**
     * Assigns value directly, so it needs the main thread; only items whose id equals readId get
     * is_read set to true, and the new list notifies observers.
     */
    fun setMessageIsRead(readId: String){
        if (_notificationList.value != null){

            _notificationList.value = _notificationList.value!!.map{
                if (it.id == readId){
                    it.copy(is_read = true)
                }else{
                    it.copy()
                }
            }
        }
    }

    /**
     * Null or empty counts as all read; read states null, true give true, while null, false give
     * false.
     */
    fun checkIfAllMessagesRead(msgList:List<Notification>?): Boolean{
        if (msgList == null) return true
        if (msgList.isEmpty()) return true

        // Only an explicit "false" counts as unread; unknown read state is ignored
        for (msg in msgList){
            if (msg.is_read == false) return false
        }
        return true
    }
}

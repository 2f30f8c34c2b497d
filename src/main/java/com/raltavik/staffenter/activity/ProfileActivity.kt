/*
 * Shows the signed-in user's profile and lets them file a staff ID against each of their duties.
 * onCreate fills the name, phone and picture from a user record stored as JSON in shared
 * preferences. Each onResume then fetches the profile from the server and overwrites those views.
 * The fetched duties become rows of a list, and tapping a row opens a dialog that posts the typed
 * staff ID with that duty's id. All requests go through one Retrofit service held by the activity,
 * and with no connection an alert offers to retry the fetch.
 */
package com.raltavik.staffenter.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.icu.text.SimpleDateFormat
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.raltavik.staffenter.R
import com.raltavik.staffenter.activity.base.BaseTimeActivity
import com.raltavik.staffenter.component.showNoNetworkAlert
import com.raltavik.staffenter.component.listener.setOnClickListener
import com.raltavik.staffenter.fragment.SimpleResponse
import com.raltavik.staffenter.utils.isNetworkAvailable
import com.raltavik.staffenter.utils.api.RetrofitFactory
import com.raltavik.staffenter.utils.api.RetrofitService
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.util.Locale

class ProfileActivity : BaseTimeActivity() {

    /**
     * The api initializer below reads this property, and property initializers run in declaration
     * order, so this one must stay first.
     */
    private val retrofit: Retrofit = RetrofitFactory.getRetrofitWithHeaders()
    private val api: RetrofitService = retrofit.create(RetrofitService::class.java)
    /**
     * Contract for one row of the duty list: isHeader separates header rows from duty rows, and
     * getObj gives the duty behind a row, which the click handler expects to be non-null.
     */
    interface ListItem {
        fun isHeader(): Boolean
        fun getName(): String
        fun getObj(): LoginModel.Duty?
    }

    /**
     * Backing data for the adapter, indexed by position in the click handler. A response with
     * duties replaces it, and a response without duties keeps the previous list and binds it
     * again.
     */
    var listedArrayItem: ArrayList<ListItem> = ArrayList()
    /**
     * Assigned only once a profile response with a body arrives, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: DutyAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_profile)
        setSupportActionBar(findViewById(sf.peopletech.checkinstaff.R.id.toolbar))
        updateTitle(R.string.profile)
        updateLeftButton(R.drawable.ic_arrow_back_white) {
            onBackPressed()
        }

        // Reads the user record cached under "userInfo" so the screen has content while the server
        // fetch in onResume is still running.
        val sharedPreferences = this.getSharedPreferences("StaffEntering", Context.MODE_PRIVATE)
        val userStr = sharedPreferences.getString("userInfo", "")
        val gson = Gson()
        val user: LoginModel.UserInfo = gson.fromJson(userStr, LoginModel.UserInfo::class.java)

        // When there is no thumbnail URL, the image view keeps whatever the layout shows.
        if(user.profile_pic_thumb_url!=null)
            Picasso.get().load(user.profile_pic_thumb_url).into(findViewById<ImageView>(R.id.profile_pic))
        findViewById<TextView>(R.id.profile_firstname_TextView).text = user.first_name
        findViewById<TextView>(R.id.profile_lastname_TextView).text = user.last_name
        findViewById<TextView>(R.id.profile_phoneno_TextView).text = user.phone_no

        // Opens the camera preview for a new photo. On return, onResume fetches the profile again
        // and reloads the picture from the response.
        findViewById<Button>(R.id.profile_image_update_button).setOnClickListener(1000) {
            val intent = Intent(this, ProfileCameraPreviewActivity::class.java)
            startActivity(intent)
        }


    }

    /**
     * Runs after onCreate as well as on every return to the screen, such as coming back from the
     * camera preview.
     */
    override fun onResume() {
        super.onResume()

        callAPI()
    }

    /**
     * With no network it shows an alert whose button calls this method again. Otherwise it
     * enqueues the fetch, and Retrofit on Android delivers the callbacks on the main thread, so
     * views are touched directly.
     */
    private fun callAPI() {
        if(!isNetworkAvailable()) {
            showNoNetworkAlert { _: DialogInterface?, _: Int ->
                callAPI()
            }
            return
        }
        api.getProfile().enqueue(object : Callback<ProfileResponse> {
            @SuppressLint("SimpleDateFormat")
            override fun onResponse(call: Call<ProfileResponse>, response: Response<ProfileResponse>) {
                // A missing body, as with a non-2xx reply, leaves every view unchanged and shows
                // no message.
                response.body()?.let {
                    findViewById<TextView>(R.id.profile_firstname_TextView).text = it.data.first_name
                    findViewById<TextView>(R.id.profile_lastname_TextView).text = it.data.last_name
                    findViewById<TextView>(R.id.profile_phoneno_TextView).text = it.data.phone_no
                    Picasso.get().load(it.data.profile_pic_thumb_url).into(findViewById<ImageView>(R.id.profile_pic))
                    val sourceFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000Z", Locale.ENGLISH)
                    val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

                    // Builds a fresh list with one row per duty in server order, so repeated
                    // resumes never append duplicates.
                    it.data.duties?.let { duties ->
                        listedArrayItem = ArrayList()
                        for(duty in duties) {
                            listedArrayItem.add(ChildModel().apply {

                                setObj(duty)
                            })
                        }

                    }
                    // A new adapter is bound on each response, so the list always reflects
                    // listedArrayItem.
                    adapter = DutyAdapter(this@ProfileActivity, listedArrayItem)
                    findViewById<ListView>(R.id.profile_duty_list).adapter = adapter
                    adapter.notifyDataSetChanged()


                    // A ListView holds a single click listener, so setting it on every response
                    // replaces the previous one rather than adding another.
                    findViewById<ListView>(R.id.profile_duty_list).setOnItemClickListener { _, _, position, _ ->
                        val listItem = listedArrayItem[position]
                        val dialogBuilder = MaterialAlertDialogBuilder(this@ProfileActivity)
                        // The title puts the duty's company name on its own line inside the
                        // staff-ID prompt.
                        dialogBuilder.setTitle(String.format(getString(R.string.please_input_staff_id, System.getProperty("line.separator")+(listItem.getObj()!!.company.name))))

                        val innerEditTextLayout = getEditTextLayout(this@ProfileActivity)
                        dialogBuilder.setView(innerEditTextLayout)

                        // Found by the tag that getEditTextLayout assigns, so the two tag strings
                        // must match.
                        val textInputEditText = innerEditTextLayout.findViewWithTag<TextInputEditText>("textInputEditTextTag")
                        dialogBuilder.setNegativeButton(getString(R.string.cancel), null)
                        dialogBuilder.setPositiveButton(getString(R.string.enter)) { _, _ ->
                            textInputEditText.text?.let { editable ->
                                if (editable.toString().isNotEmpty()) {
                                    // Sends the duty id with the entered staff ID. The server's
                                    // message is shown on failure, and a missing body shows
                                    // nothing.
                                    api.postDutyRecord(DutyRequest(listItem.getObj()!!.id, editable.toString())).enqueue(object : Callback<SimpleResponse> {
                                        override fun onResponse(call: Call<SimpleResponse>, response: Response<SimpleResponse>) {
                                            response.body()?.let {
                                                if(it.success) {
                                                    Toast.makeText(this@ProfileActivity, getString(R.string.updated_successfully), Toast.LENGTH_LONG).show()
                                                } else {
                                                    Toast.makeText(this@ProfileActivity, it.message, Toast.LENGTH_LONG).show()

                                                }
                                            }
                                        }

                                        override fun onFailure(call: Call<SimpleResponse>, t: Throwable) {
                                            Toast.makeText(this@ProfileActivity, getString(R.string.something_wrong), Toast.LENGTH_LONG).show()
                                        }
                                    })
                                }
                            }
                        }

                        val alert = dialogBuilder.create()
                        alert.show()
                    }

                }

            }

            override fun onFailure(call: Call<ProfileResponse>, t: Throwable) {
                Toast.makeText(this@ProfileActivity, getString(R.string.something_wrong), Toast.LENGTH_LONG).show()
            }

        })
    }

    /**
     * Makes the toolbar's up arrow behave like the back button. Returning true marks the event
     * handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


    /**
     * Builds the dialog's content in code: a full-width container wrapping an outlined
     * TextInputLayout with a staff-ID hint and one edit field. Tags let callers find the field
     * without keeping references.
     */
    fun getEditTextLayout(context: Context): ConstraintLayout {
        val layout = ConstraintLayout(context)
        val layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.layoutParams = layoutParams
        layout.id = View.generateViewId()

        val inputLayout = TextInputLayout(context)
        inputLayout.boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_OUTLINE
        val horizontalMargin = 32.dpToPx(context)
        val verticalMargin = 8.dpToPx(context)
        // The margins are set on the params object that the input layout also receives below.
        layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
        inputLayout.layoutParams = layoutParams
        inputLayout.hint = getString(R.string.staff_id)
        inputLayout.id = View.generateViewId()
        inputLayout.tag = "textInputLayoutTag"
        val editText = TextInputEditText(context)
        editText.id = View.generateViewId()
        editText.tag = "textInputEditTextTag"
        inputLayout.addView(editText)

        layout.addView(inputLayout)

        return layout
    }

    /**
     * Scales by the screen density and truncates. At density 2.625, 32 dp gives 84.0, so 84 px,
     * and 8 dp gives 21 px.
     */
    fun Int.dpToPx(context: Context): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(), context.resources.displayMetrics
    ).toInt()


}

/*
 * Binds a list of Notification records to RecyclerView rows inflated from notification_item,
 * showing the title, the content, a formatted creation time and a tint for unread rows. Taps on
 * the row, the content text or the delete icon become one of five MyInterface callbacks, chosen
 * from the item's isRead flag (compared with "NO", ignoring case) and whether its orderId is
 * non-empty. Only the position is passed, so the receiver looks the item up itself. The context
 * field is captured in onCreateViewHolder and read later by the content tap's clipboard call. The
 * list is kept as given and is never changed here.
 */
package com.galrotix.dashboard.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.galrotix.dashboard.R
import com.galrotix.dashboard.fragment.NotificationListFragment
import com.galrotix.dashboard.model.notification.list.Notification

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.TimeZone

class NotificationListAdapter
/**
 * Initialize the dataset of the Adapter
 * @param myInterface callbacks for item clicks.
 */(
    val notificationListFragment: NotificationListFragment,
    val myInterface: MyInterface,
    notifications: List<Notification>
) :
    RecyclerView.Adapter<NotificationListAdapter.MyViewHolder>() {
    // Set once in init and only read afterwards; getItemCount and every bind index into it, so
    // positions reported to MyInterface refer to this list.
    private val notifications: List<Notification>
    // Null until the first onCreateViewHolder, which the layout manager runs before any bind, so
    // the content-tap listener can dereference it with !!.
    var context: Context? = null

    // Each method receives only the adapter position; the name of the method says which actions
    // the caller should take for that item, such as marking it read, deleting it or opening its
    // order.
    interface MyInterface {
        fun onCustomClickForDeleteAndIsRead(
            position: Int
        )

        fun onCustomClickDeleteOnly(
            position: Int
        )

        fun onCustomClickIsReadOnly(
            position: Int
        )

        fun onCustomClickIsReadAndGoOrderDetails(
            position: Int
        )

        fun onCustomClickGoOrderDetailsOnly(
            position: Int
        )
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    inner class MyViewHolder
        (totalView: View) : RecyclerView.ViewHolder(totalView) {
        var atvNotificationTitle: AppCompatTextView
        var atvNotificationContent: AppCompatTextView
        var atvDate: AppCompatTextView
        var img_delete: AppCompatImageView
        // The whole inflated row, kept separately so that a tap anywhere outside the content text
        // and delete icon is handled as a row click.
        var totalclickView: View
        var card_view: CardView


        init {
            atvNotificationTitle = totalView.findViewById(R.id.atvNotificationTitle)
            atvNotificationContent = totalView.findViewById(R.id.atvNotificationContent)
            atvDate = totalView.findViewById(R.id.atvDate)
            img_delete = totalView.findViewById(R.id.img_delete)
            card_view = totalView.findViewById(R.id.card_view)
            totalclickView = totalView
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Overwritten on every holder creation; all holders share the parent's context.
        context = parent.context
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.notification_item, parent, false)
        return MyViewHolder(v)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // This colour check matches "NO" ignoring case, as the click handlers below do.
        // Unread rows are tinted.
        if (notifications[position].isRead.equals("NO", ignoreCase = true)) {
            holder.card_view.setCardBackgroundColor(Color.parseColor("#DCE3D1"))
        } else {
            holder.card_view.setCardBackgroundColor(Color.parseColor("#FFFFFF"))
        }
        holder.atvNotificationTitle.text = notifications[position].title
        holder.atvNotificationContent.text = notifications[position].content


        //Delete Button Clicked
        holder.img_delete.setOnClickListener {
            // An unread item gets the delete-and-mark-read callback, while any other isRead value,
            // including an empty one, takes the delete-only branch.
            if (notifications[position].isRead.equals("NO", ignoreCase = true)) {
                myInterface.onCustomClickForDeleteAndIsRead(
                    position
                )
            } else {
                myInterface.onCustomClickDeleteOnly(
                    position
                )
            }
        }

        //Click position
        holder.totalclickView.setOnClickListener {
            // Decision table: unread with an order gives read-and-open, unread without an order
            // gives read-only, and read with an order gives open-only. A read item with an empty
            // orderId gets no callback at all.
            if (notifications[position].isRead.equals("NO", ignoreCase = true)) {
                if (notifications[position].orderId.length > 0) {
                    myInterface.onCustomClickIsReadAndGoOrderDetails(
                        position
                    )
                } else {
                    myInterface.onCustomClickIsReadOnly(
                        position
                    )
                }
            } else {
                if (notifications[position].orderId.length > 0) {
                    myInterface.onCustomClickGoOrderDetailsOnly(
                        position
                    )
                }
            }
        }

        //Copy text to clipboard, then handle the click like the item itself
        holder.atvNotificationContent.setOnClickListener {
            val clipboard: ClipboardManager =
                context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData = ClipData.newPlainText("text label", "text to clip")
            clipboard.setPrimaryClip(clip)
            // Repeats the row-click decision exactly, so tapping the content behaves like tapping
            // the row in addition to the clipboard write.
            if (notifications[position].isRead.equals("NO", ignoreCase = true)) {
                if (notifications[position].orderId.length > 0) {
                    myInterface.onCustomClickIsReadAndGoOrderDetails(
                        position
                    )
                } else {
                    myInterface.onCustomClickIsReadOnly(
                        position
                    )
                }
            } else {
                if (notifications[position].orderId.length > 0) {
                    myInterface.onCustomClickGoOrderDetailsOnly(
                        position
                    )
                }
            }
        }


        // Set on every bind because recycled holders keep the previous item's text; a null or
        // unparseable createdAt shows as empty.
        holder.atvDate.text = dateFormatorOngoing(notifications[position].createdAt)
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        return notifications.size
    }

    private fun dateFormatorOngoing(sourceDate: String?): String? {
        // Parses timestamps such as "...T10:05:00.000Z" as UTC; the output formatters use the
        // device's default zone, so the shown time is converted to local time.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        format.timeZone = TimeZone.getTimeZone("UTC")
        // Stays empty when sourceDate is null or when parse throws ParseException, which is caught
        // without rethrowing.
        var formattedDate: String? = ""
        if (sourceDate != null) {
            try {
                val date = format.parse(sourceDate)
                // Day of month without padding, which decides the branch below by its last digit.
                val dayOfMonth: String = SimpleDateFormat("d").format(date)
                // Every branch, including the 11th to 13th exclusions and the final else, formats
                // with the same pattern, so each parsed date comes out as weekday, two-digit day,
                // month, year and a 12-hour time with a marker.
                formattedDate = if (dayOfMonth.endsWith("1") && !dayOfMonth.endsWith("11")) SimpleDateFormat(
                    "EEE, dd MMM yyyy, hh:mm aaa"
                ).format(
                    date
                ) else if (dayOfMonth.endsWith("2") && !dayOfMonth.endsWith("12")) SimpleDateFormat(
                    "EEE, dd MMM yyyy, hh:mm aaa"
                ).format(
                    date
                ) else if (dayOfMonth.endsWith("3") && !dayOfMonth.endsWith("13")) SimpleDateFormat(
                    "EEE, dd MMM yyyy, hh:mm aaa"
                ).format(
                    date
                ) else SimpleDateFormat("EEE, dd MMM yyyy, hh:mm aaa").format(date)
            } catch (e: ParseException) {
            }
        }
        return formattedDate
    }

    /**
     * Initialize the dataset of the Adapter
     * @param notifications list of notifications to populate views to be used
     * by RecyclerView
     */
    init {
        // Keeps the caller's list reference, so changes made to that list elsewhere appear only
        // after the owner notifies this adapter.
        this.notifications = notifications
    }
}

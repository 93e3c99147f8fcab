/*
 * Binds one row for each entry of MainActivity's view-model serversCache. The list is read live on
 * every count and bind with no copy kept, so it must be changed on the main thread and the adapter
 * notified afterward, as reloadServerList's -1 update allows.
 */
package com.lordaza.asgard.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordaza.asgard.R
import com.lordaza.asgard.util.MmkvManager

/** Lists the main view model's serversCache: remarks, kind and test result. */
class MainRecyclerAdapter(private val activity: MainActivity) : RecyclerView.Adapter<MainRecyclerAdapter.Holder>() {
    var isRunning = false

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = activity.mainViewModel.serversCache.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_recycler_main, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val server = activity.mainViewModel.serversCache[position]
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = server.config.remarks
        holder.itemView.findViewById<TextView>(R.id.tv_type).text = server.config.configType
        // The delay is read from storage on every bind; a server that was never tested has no
        // entry, which gives null and a blank label.
        holder.itemView.findViewById<TextView>(R.id.tv_test_result).text =
            MmkvManager.decodeServerAffiliationInfo(server.guid)?.testDelayString
    }
}

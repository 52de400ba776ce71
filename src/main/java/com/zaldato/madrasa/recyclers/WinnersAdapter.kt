/*
 * Fills winner rows with a name, a date and a round flag image. onCreateViewHolder inflates
 * row_winner, and its ViewHolder looks up the three views once. onBindViewHolder then sets the
 * texts, builds the flag image address from the winner's flagCode and loads it with Glide.
 */
package com.zaldato.madrasa.recyclers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zaldato.madrasa.R
import com.zaldato.madrasa.recyclers.data.Winner

class WinnersAdapter(private val winners: ArrayList<Winner>,
                     private val context: Context)
    : RecyclerView.Adapter<WinnersAdapter.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The code becomes the file name, so a raw code "FR" gives "fr" through Winner.flagCode,
        // and a null code gives that class's fallback.
        val flagUrl = "https://madrasa-assets.example/flags/round/${winners[position].flagCode}.png"
        Glide.with(holder.itemView).load(flagUrl).into(holder.winnerFlag)

        holder.winnerName.text = winners[position].name
        holder.winnerDate.text = winners[position].date

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_winner, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = winners.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val winnerName : TextView = itemView.findViewById(R.id.rowWinnerName)
        val winnerDate: TextView = itemView.findViewById(R.id.rowWinnerDate)
        val winnerFlag: ImageView = itemView.findViewById(R.id.rowWinnerFlag)
    }

}

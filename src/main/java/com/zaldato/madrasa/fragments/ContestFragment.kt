/*
 * Shows the contest screen: a horizontal list of past winners loaded from the API, and either a
 * nested AnswersFragment for a logged-in user or a not-logged panel. onViewCreated wires the
 * profile button and starts the winners request. The request runs on an IO thread and delivers to
 * the main thread, where setupWinners turns API winners into row data for WinnersAdapter. onResume
 * re-checks login each time and toggles the two panels, adding the child fragment only when it is
 * not already shown. onDestroyView clears the request so a late reply cannot reach a destroyed
 * view.
 */
package com.zaldato.madrasa.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldato.madrasa.R
import com.zaldato.madrasa.activities.MainActivity
import com.zaldato.madrasa.api.ApiHandler
import com.zaldato.madrasa.custom.CustomMaterialButton
import com.zaldato.madrasa.helpers.SharedPref
import com.zaldato.madrasa.models.api.Winner
import com.zaldato.madrasa.recyclers.WinnersAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ContestFragment : Fragment(){

    private val apiHandler = ApiHandler()
    /** The winners request, whose reply fills this view; disposed with the view. */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d("onCreateView","Contest")
        return inflater.inflate(R.layout.fragment_contest, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast to MainActivity throws ClassCastException if this fragment is hosted by any
        // other activity.
        requireView().findViewById<CustomMaterialButton>(R.id.ContestGoToProfile).setOnClickListener {
            (activity as MainActivity).switchToProfile()
        }
        fetchWinners()
        Log.d("onViewCreated","Contest")
    }

    override fun onDestroyView() {
        // clear() rather than dispose() leaves the container usable, so a recreated view can add a
        // new request in fetchWinners.
        disposables.clear()
        super.onDestroyView()
        Log.d("onDestroyView","Contest")
    }

    override fun onResume() {
        super.onResume()
        Log.d("onResume","Contest")

        // Checked on every resume, not only at view creation, so the panels follow a login or
        // logout made while this screen was away.
        if(SharedPref.isUserLogged(activity as Activity)){
            requireView().findViewById<LinearLayout>(R.id.contestAnswersFragment).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.contestNotLogged).visibility = View.GONE
            setupAnswersFragment()
        }
        else{
            requireView().findViewById<LinearLayout>(R.id.contestAnswersFragment).visibility = View.GONE
            // Emptying the container means answers_layout is no longer found, so
            // setupAnswersFragment adds the child again after a later login.
            requireView().findViewById<LinearLayout>(R.id.contestAnswersFragment).removeAllViewsInLayout()
            requireView().findViewById<ConstraintLayout>(R.id.contestNotLogged).visibility = View.VISIBLE
        }
    }

    private fun setupAnswersFragment(){
        val fragment = AnswersFragment()

        val fragmentManager = childFragmentManager

        // The replace runs only when no answers_layout view is found and the container exists, so
        // repeated resumes do not stack new AnswersFragment instances.
        if(requireView().findViewById<View>(R.id.answers_layout) == null && requireView().findViewById<LinearLayout>(R.id.contestAnswersFragment)!=null){
            requireView().findViewById<LinearLayout>(R.id.contestAnswersFragment).removeAllViewsInLayout()
            fragmentManager.beginTransaction().replace(R.id.contestAnswersFragment,fragment).commit()
        }
    }

    private fun fetchWinners(){
        disposables.add(apiHandler.client.getWinners()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                // Reversed here and reversed again after mapping, so rows end up in the API's
                // order: [A, B, C] becomes [C, B, A], then [A, B, C].
                setupWinners(it.reversed())
            }, {
                it.printStackTrace()
            }))
    }

    @SuppressLint("SimpleDateFormat")
    private fun setupWinners(winners: List<Winner>){
        val list = ArrayList<com.zaldato.madrasa.recyclers.data.Winner>()

        for(winner in winners){
            var name = ""
            // Keeps the first ten characters after swapping dashes for spaces, so "yyyy-MM-ddThh"
            // becomes "yyyy MM dd"; a date shorter than ten characters makes subSequence throw.
            val date = winner.date.replace('-',' ').subSequence(0,10).toString()
            var code:String? = null
            if(winner.profile?.firstName != null)
                name = winner.profile?.firstName.toString()
            if(winner.profile?.lastName != null)
                // Name is first and last name on two lines; with only a last name it starts with a
                // newline, and with neither it stays empty.
                name = "$name\n${winner.profile?.lastName}"
            if(winner.profile != null)
                if(winner.profile?.nationality != null)
                    // The code stays null unless the profile and its nationality are both present.
                    code = winner.profile?.nationality!!.code


            list.add(com.zaldato.madrasa.recyclers.data.Winner(name,date,code))

        }
        list.reverse()

        // context is null once the fragment is detached, and then the list is left unset.
        if(context!=null){
            requireView().findViewById<RecyclerView>(R.id.contestRecycler).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.contestRecycler).adapter =
                WinnersAdapter(list, context!!)
            requireView().findViewById<RecyclerView>(R.id.contestRecycler).visibility = View.VISIBLE
        }
    }
}

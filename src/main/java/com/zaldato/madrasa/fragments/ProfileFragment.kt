/*
 * Shows a profile screen with two panes: a login pane and a logged-in profile pane. It picks
 * between them using the logged-in flag kept in SharedPref. Login runs through the email form
 * listeners, Facebook or Google; the Google path exchanges the ID token with the backend for an
 * access token, stores it and calls loadCurrentStatusFragment, which fetches the profile with the
 * bearer token and fills the fields and spinners. Spinner positions and submitted values are
 * translated between display text and API values through the Choice lists and the Realm country
 * table. Network replies are held in one CompositeDisposable that is cleared when the view is
 * destroyed.
 */
package com.zaldato.madrasa.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.zaldato.madrasa.R
import com.zaldato.madrasa.activities.MainActivity
import com.zaldato.madrasa.activities.RegisterActivity
import com.zaldato.madrasa.activities.WebViewActivity
import com.zaldato.madrasa.api.ApiHandler
import com.zaldato.madrasa.custom.CustomEditText
import com.zaldato.madrasa.custom.CustomMaterialButton
import com.zaldato.madrasa.helpers.Config
import com.zaldato.madrasa.helpers.SharedPref
import com.zaldato.madrasa.helpers.Toaster
import com.zaldato.madrasa.models.Country
import com.zaldato.madrasa.models.api.Choice
import com.zaldato.madrasa.models.api.Profile
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Arrays
import java.util.Calendar

class ProfileFragment : Fragment() {
  /**
   * Null until initChoices runs in setupUI, and setupSpinners reads them with !!, so initChoices
   * must come first. Each Choice pairs display text with the API value sent to or received from
   * the server.
   */
  internal var genderChoices: ArrayList<Choice>? = null
  internal var typeChoices: ArrayList<Choice>? = null
  internal var apiHandler = ApiHandler()
  internal var mGoogleSignInClient: GoogleSignInClient? = null
  /**
   * Created once with the fragment and used both to register the Facebook LoginButton callback and
   * by the forwarding in onActivityResult, so Facebook results reach ProfileFacebookCallback.
   */
  private val callbackManager: CallbackManager = CallbackManager.Factory.create()
  /** Requests whose replies fill this view; disposed with the view. */
  internal val disposables = CompositeDisposable()

  /**
   * Set only in onCreateView from SharedPref; loadCurrentStatusFragment reads the flag again on
   * its own instead of using this field.
   */
  private var currentLoggedStatus = false

  /**
   * validLogin holds the email and password rules, and validProfile holds the name, city and
   * birthday rules of the logged-in form. Both live as long as the fragment, not the view.
   */
  internal var validLogin = AwesomeValidation(ValidationStyle.COLORATION)
  internal var validProfile = AwesomeValidation(ValidationStyle.COLORATION)

  /**
   * Request code 2 (RESULT_GOOGLE_LOGIN) belongs to the Google sign-in intent started in setupUI.
   * Every other code goes to the Facebook callback manager, which needs it because the LoginButton
   * is bound to this fragment.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (requestCode == RESULT_GOOGLE_LOGIN) {
      val task = GoogleSignIn.getSignedInAccountFromIntent(data)
      handleSignInResult(task)
    } else {
      callbackManager.onActivityResult(requestCode, resultCode, data)
    }
  }

  /**
   * getResult throws ApiException when Google sign-in failed or was cancelled, and the catch turns
   * that into a generic error toast. If the account or its ID token is null, nothing is sent and
   * no message is shown.
   */
  private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
    try {
      val account: GoogleSignInAccount? = completedTask.getResult(ApiException::class.java)
      // Signed in successfully, show authenticated UI.

      Log.d("account received", "id token present: ${account?.idToken != null}")
      // The Google ID token is exchanged with the backend for the app's own access token. The
      // reply is observed on the main thread because the success branch touches views.
      account?.idToken?.let { idToken ->
        disposables.add(apiHandler.client.getRegisterGoogle(
          idToken
        )
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({ result ->
            Log.d("AccessToken received", "token hidden")
            // Empties the email and password fields of the login pane, which gets hidden once the
            // logged-in pane is shown.
            requireView().findViewById<CustomEditText>(R.id.profile_login_email).text.clear()
            requireView().findViewById<CustomEditText>(R.id.profile_login_passw).text.clear()

            // store the logged-in state and token
            SharedPref.apply {
              // The flag and token must be stored before loadCurrentStatusFragment runs, because
              // it reads the flag to pick the logged-in pane and setupLoggedUI reads the bearer
              // token for the profile request.
              setUserLogged(activity as Activity, true)
              setToken(activity as Activity, result.accessToken)
            }

            Toaster.showSuccess(context, getString(R.string.success_login_register))
            loadCurrentStatusFragment()
          }, { error ->
            error.printStackTrace()
            Toaster.showGenericError(context)
          }))

      }

    } catch (e: Exception) {
      // The ApiException status code indicates the detailed failure reason.
      // Please refer to the GoogleSignInStatusCodes class reference for more information.
      e.printStackTrace()
      Toaster.showGenericError(context)
    }
  }

  companion object {
    const val RESULT_GOOGLE_LOGIN = 2
    const val RESULT_CODE = 1
    const val EMAIL = "email"
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    Log.d("onCreateView", "Profile")

    if (activity != null) {
      // This only runs when the fragment is attached, and the cast requires the host to be a
      // MainActivity.
      currentLoggedStatus = SharedPref.isUserLogged(activity as MainActivity)
      // On the first view creation mGoogleSignInClient is still null, because it is built in
      // onViewCreated, so the ?. call does nothing. On a later view recreation, the client from
      // the previous view is used.
      if (!currentLoggedStatus) {
        LoginManager.getInstance().logOut()
        mGoogleSignInClient?.signOut()
      }
    }

    return inflater.inflate(R.layout.fragment_profile, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    Log.d("Google Token", Config.googleClientId)
    // requestIdToken with the configured client id makes the signed-in account carry the ID token
    // that handleSignInResult sends to the backend.
    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
      .requestEmail()
      .requestIdToken(Config.googleClientId)
      .build()

    mGoogleSignInClient = GoogleSignIn.getClient(activity as MainActivity, gso)

    setupUI()
    Log.d("onViewCreated", "Profile")
  }

  override fun onDestroyView() {
    // clear() disposes pending requests so their callbacks cannot call requireView() after the
    // view is gone. It also leaves the container reusable for the next view, whereas dispose()
    // would make every later add be disposed at once.
    disposables.clear()
    super.onDestroyView()
    Log.d("onDestroyView", "Profile")
  }

  override fun onResume() {
    super.onResume()
    Log.d("onResume", "Profile")

    // Runs on every resume, so returning from another screen re-checks the stored flag, refreshes
    // the host's toolbar and contest fragment, and re-fetches the profile when logged in.
    loadCurrentStatusFragment()
  }

  // Choices for spinner of Type ** AND ** Gender
  private fun initChoices() {
    // Order matters because spinner positions are indexes into these lists. setupSpinner
    // preselects index 1, so the type spinner starts on teacher and the gender spinner on female
    // until the profile arrives.
    typeChoices = arrayListOf(
      Choice("${getString(R.string.other)}", "other"),
      Choice("${getString(R.string.teacher)}", "teacher"),
      Choice("${getString(R.string.student)}", "student")
    )

    genderChoices = arrayListOf(
      Choice("${getString(R.string.male)}", "male"),
      Choice("${getString(R.string.female)}", "female")
    )
  }

  /**
   * Needs an attached MainActivity and an existing view. It is called from onResume, after Google
   * login and after logout.
   */
  internal fun loadCurrentStatusFragment() {
    val isLogged = SharedPref.isUserLogged(activity as Activity)
    (activity as MainActivity).updateStateContestFragment()
    (activity as MainActivity).setupToolbar()

    when (isLogged) {
      true -> setupLoggedUI()
      else -> setupLoginUI()
    }
  }

  private fun getListCountries(): ArrayList<String> {
    // findAll on an unsorted query. findPositionInCountries runs the same query and relies on
    // getting the same order, so that its index lines up with the spinner entries built here.
    val listCountries = apiHandler.realm.where(Country::class.java).findAll()
    val resultList = arrayListOf<String>()
    for (item in listCountries) {
      resultList.add(item.text)
    }

    return resultList
  }

  private fun getStringListFromChoices(arrayChoices: ArrayList<Choice>): ArrayList<String> {
    val result = arrayListOf<String>()

    for (item in arrayChoices) {
      result.add(item.text)
    }

    return result
  }

  private fun setupSpinners() {
    requireView().findViewById<Spinner>(R.id.profile_logged_type).also {
      setupSpinner(it, getStringListFromChoices(typeChoices!!))
    }

    requireView().findViewById<Spinner>(R.id.profile_logged_gender).also {
      setupSpinner(it, getStringListFromChoices(genderChoices!!))
    }

    requireView().findViewById<Spinner>(R.id.profile_logged_nationality).also {
      setupSpinner(it, getListCountries())
    }

    requireView().findViewById<Spinner>(R.id.profile_logged_residence).also {
      setupSpinner(it, getListCountries())
    }
  }

  private fun setupSpinner(spinner: Spinner, arrayList: ArrayList<String>) {
    // context!! throws if the fragment is detached. setupUI reaches this from onViewCreated, when
    // the fragment is attached.
    context!!.let {
      val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
        it,
        R.layout.support_simple_spinner_dropdown_item,
        arrayList
      )
      adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
      spinner.adapter = adapter
      // Preselects the second entry of every spinner; setupLoggedUI later overwrites it with the
      // stored profile value.
      spinner.setSelection(1) // this is for setting default selected item
    }
  }

  private fun initCalendar() {
    // Today's date is read once when the view is set up and handed to the birthday listener as its
    // starting values. Calendar months are zero-based, so March is 2.
    val mYear = Calendar.getInstance().get(Calendar.YEAR) // current year
    val mMonth = Calendar.getInstance().get(Calendar.MONTH) // current month
    val mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) // current day

    requireView().findViewById<CustomEditText>(R.id.profile_logged_birthday).also {
      it.setOnClickListener(
        ProfileBirthdayClickListener(
          this,
          mYear,
          mMonth,
          mDay
        )
      )
    }
  }

  private fun initFormValidation() {
    (activity as MainActivity).also {
      // The password rule asks for word characters and the email rule uses the platform email
      // pattern. Both fields are looked up by id in the host activity.
      validLogin.addValidation(
        it,
        R.id.profile_login_passw,
        "\\w{1,}",
        R.string.fill_this_field
      )

      validLogin.addValidation(
        it,
        R.id.profile_login_email,
        Patterns.EMAIL_ADDRESS,
        R.string.fill_this_field
      )

      // Each name and city field gets three rules, each with its own message: allowed characters
      // (a–z, A–Z, space and the U+0600–U+06FF range), at most 50 characters, and at least one
      // character.
      validProfile.addValidation(
        it,
        R.id.profile_logged_first_name,
        "[a-zA-Z\\u0600-\\u06ff ]+",
        R.string.only_letters
      )

      validProfile.addValidation(
        it,
        R.id.profile_logged_first_name,
        "^.{0,50}$",
        R.string.max_50_chars
      )

      validProfile.addValidation(
        it,
        R.id.profile_logged_first_name,
        "^.{1,}$",
        R.string.should_not_be_empty
      )



      validProfile.addValidation(
        it,
        R.id.profile_logged_last_name,
        "[a-zA-Z\\u0600-\\u06ff ]+",
        R.string.only_letters
      )

      validProfile.addValidation(
        it,
        R.id.profile_logged_last_name,
        "^.{0,50}$",
        R.string.max_50_chars
      )


      validProfile.addValidation(
        it,
        R.id.profile_logged_last_name,
        "^.{1,}$",
        R.string.should_not_be_empty
      )




      validProfile.addValidation(
        it,
        R.id.profile_logged_city,
        "[a-zA-Z\\u0600-\\u06ff ]+",
        R.string.only_letters
      )

      validProfile.addValidation(
        it,
        R.id.profile_logged_city,
        "^.{0,50}$",
        R.string.max_50_chars
      )

      validProfile.addValidation(
        it,
        R.id.profile_logged_city,
        "^.{1,}$",
        R.string.should_not_be_empty
      )

      // The birthday must read yyyy-MM-dd with a year from 1000 to 2999, a month from 01 to 12 and
      // a day from 01 to 31. For example, 1999-07-04 passes and 1999-7-4 fails.
      validProfile.addValidation(
        it,
        R.id.profile_logged_birthday,
        "([12]\\d{3}-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01]))",
        R.string.fill_this_field
      )
    }
  }

  /**
   * Pads to two digits for date text: 7 gives "07", and 12 gives "12".
   */
  internal fun getZeroedNumber(number: Int): String {
    val result: String

    if (number >= 10) result = "$number"
    else result = "0$number"

    return result
  }

  private fun setupUI() {
    // initChoices must run before setupSpinners, which reads the choice lists with !!.
    initCalendar()
    initChoices()
    initFormValidation()
    setupSpinners()

    requireView().findViewById<CustomMaterialButton>(R.id.profile_logged_update_btn).also {
      it.setOnClickListener(ProfileUpdateClickListener(this))
    }

    requireView().findViewById<CustomMaterialButton>(R.id.profile_login_signin_btn).also {
      it.setOnClickListener(ProfileLoginClickListener(this))
    }

    requireView().findViewById<CustomMaterialButton>(R.id.profile_sign_up).also {
      it.setOnClickListener {
        val intent = Intent(activity, RegisterActivity::class.java)
        // Started from the activity, so the registration result goes to the activity's
        // onActivityResult, not to this fragment's.
        activity?.startActivityForResult(intent, RESULT_CODE)
      }
    }

    // Facebook login
    requireView().findViewById<LoginButton>(R.id.profile_facebook_hidden).also {
      // The visible Facebook button is a ConstraintLayout that forwards clicks to this hidden
      // LoginButton. Setting fragment = this routes the login result to this fragment's
      // onActivityResult.
      it.setReadPermissions(Arrays.asList(EMAIL));
      it.fragment = this

      it.registerCallback(callbackManager, ProfileFacebookCallback(this))
    }

    requireView().findViewById<ConstraintLayout>(R.id.profile_facebook_btn).also {
      it.setOnClickListener {
        requireView().findViewById<LoginButton>(R.id.profile_facebook_hidden)
          .performClick()
      }
    }

    // Google Login
    requireView().findViewById<ConstraintLayout>(R.id.profile_google_btn).also {
      it.setOnClickListener {
        val signInIntent = mGoogleSignInClient?.signInIntent

        // The result comes back with request code RESULT_GOOGLE_LOGIN and is handled in
        // onActivityResult through handleSignInResult.
        startActivityForResult(signInIntent, RESULT_GOOGLE_LOGIN)
      }
    }
  }

  private fun setupLoginUI() {
    // setupLoginUI and setupLoggedUI each show one container and hide the other, so exactly one
    // pane is visible after either call.
    requireView().findViewById<ConstraintLayout>(R.id.profile_logged_container).also {
      it.visibility = View.GONE
    }

    requireView().findViewById<ConstraintLayout>(R.id.profile_login_container).also {
      it.visibility = View.VISIBLE
    }
  }

  private fun setupLoggedUI() {
    requireView().findViewById<ConstraintLayout>(R.id.profile_logged_container).also {
      it.visibility = View.VISIBLE
    }

    requireView().findViewById<ConstraintLayout>(R.id.profile_login_container).also {
      it.visibility = View.GONE
    }

    // The profile is fetched on every call, which means on each resume while logged in. The
    // request is added to disposables so it is cancelled with the view.
    disposables.add(apiHandler.client
      .getProfile(
        SharedPref.getBearerToken(activity as MainActivity)
      )
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({ result: Profile ->
        requireView().findViewById<CustomEditText>(R.id.profile_logged_first_name).also {
          it.setText(result.firstName)
        }

        requireView().findViewById<CustomEditText>(R.id.profile_logged_last_name).also {
          it.setText(result.lastName)
        }

        requireView().findViewById<CustomEditText>(R.id.profile_logged_birthday).also {
          it.setText(result.dateOfBirth)
        }

        requireView().findViewById<CustomEditText>(R.id.profile_logged_city).also {
          it.setText(result.city)
        }

        requireView().findViewById<Spinner>(R.id.profile_logged_nationality).also {
          // Spinner positions come from matching the stored API value, and an unknown or null
          // value selects index 0.
          it.setSelection(findPositionInCountries(result.nationality))
        }

        requireView().findViewById<Spinner>(R.id.profile_logged_residence).also {
          it.setSelection(findPositionInCountries(result.countryOfResidence))
        }

        requireView().findViewById<Spinner>(R.id.profile_logged_gender).also {
          it.setSelection(findPositionInArray(genderChoices, result.gender))
        }

        requireView().findViewById<Spinner>(R.id.profile_logged_type).also {
          it.setSelection(findPositionInArray(typeChoices, result.type))
        }

        // Stores whether the fetched profile counts as fully filled, as computed by
        // Profile.isFullyFill.
        SharedPref.setProfileFilled(activity as MainActivity, result.isFullyFill())
      }, { error ->
        error.printStackTrace()
        Toaster.showGenericError(context)
      }))
  }

  fun showTerms() {
    // The page address and the screen title are passed to WebViewActivity as the "urlToLoad" and
    // "title" extras; showFaq uses the same two keys.
    val intent = Intent(activity, WebViewActivity::class.java)
    intent.putExtra("urlToLoad", "https://portal-staging.example/app/terms")
    intent.putExtra("title", "الشروط والأحكام")
    startActivity(intent)
  }

  fun showFaq() {
    val intent = Intent(activity, WebViewActivity::class.java)
    intent.putExtra("urlToLoad", "https://portal-staging.example/app/faq")
    intent.putExtra("title", "الأسئلة الشائعة")
    startActivity(intent)
  }

  fun logout() {
    // Signs out of Google and Facebook and runs SharedPref.cleanAll before
    // loadCurrentStatusFragment re-reads the logged flag to pick the pane.
    mGoogleSignInClient?.signOut()

    if (AccessToken.getCurrentAccessToken() != null) {
      LoginManager.getInstance().logOut()
    }

    SharedPref.cleanAll(activity as MainActivity)

    loadCurrentStatusFragment()
  }

  /**
   * Returns the index of the first choice whose value equals valueToFind, or 0 if there is none.
   * For example, "female" in genderChoices gives 1, and null or "other" gives 0.
   */
  private fun findPositionInArray(choices: ArrayList<Choice>?, valueToFind: String?): Int {
    choices?.size?.let {
      for (index in 0 until it) {
        if (choices[index].value == valueToFind) return index
      }
    }

    return 0
  }

  /**
   * Runs a fresh Realm query on each call and compares against Country.value. It returns 0 when
   * nothing matches, which is also the first country's position.
   */
  private fun findPositionInCountries(valueToFind: String?): Int {
    val listCountries = apiHandler.realm.where(Country::class.java).findAll()
    val size = listCountries.size
    for (index in 0 until size) {
      if (listCountries[index]?.value == valueToFind) return index
    }

    return 0
  }

  /**
   * Matches on the display text and returns the paired API value. It returns "" when nothing
   * matches or choices is null; for example, the text of R.string.teacher gives "teacher".
   */
  internal fun getTextFromValue(choices: ArrayList<Choice>?, textToFind: String?): String {
    choices?.size?.let {
      for (index in 0 until it) {
        if (choices[index].text == textToFind) return choices[index].value
      }
    }

    return ""
  }

  /**
   * Does the same text-to-value lookup over the Realm country table, returning "" when no
   * country's text matches.
   */
  internal fun getCountryTextFromValue(textToFind: String?): String {
    val listCountries = apiHandler.realm.where(Country::class.java).findAll()
    if (listCountries != null) {
      for (index in listCountries.indices) {
        if (listCountries[index]?.text == textToFind) return listCountries[index]!!.value
      }
    }

    return ""
  }

}

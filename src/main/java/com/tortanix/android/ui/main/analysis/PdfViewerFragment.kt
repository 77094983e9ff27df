/*
 * Shows a local PDF file whose path arrives in the "link" argument. The PDFView scrolls
 * vertically, fits each page to the width and has no gaps between pages. The toolbar's back icon
 * pops the back stack. Dependencies come from a Kodein container that extends the parent's and
 * adds the repository module.
 */
package com.tortanix.android.ui.main.analysis

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.android.rhine.base.view.fragment.BaseFragment
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.tortanix.android.R
import com.tortanix.android.ui.main.news.reposKodeinModule
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import java.io.File

class PdfViewerFragment : BaseFragment() {
 /**
  * Kodein.lazy builds the container on first access, so parentKodein must be ready by then.
  */
 override val kodein: Kodein = Kodein.lazy {
  extend(parentKodein)
  import(reposKodeinModule)
 }

 private val mViewModel: AnalysisViewModel by instance()
 override val layoutId: Int = R.layout.fragment_pdfviewer

 /**
  * Both URL overloads load the target in the same WebView and return true, so links never leave
  * it.
  */
 class MyWebViewClient(private val activity: Activity) : WebViewClient() {
  override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
   view?.loadUrl(request?.url.toString())
   return true
  }

  override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
   webView.loadUrl(url)
   return true
  }

  /**
   * The toast shows the error object's toString.
   */
  override fun onReceivedError(view: WebView, request: WebResourceRequest,
			       error: WebResourceError) {
   Toast.makeText(
    activity,
    "Got Error! $error",
    Toast.LENGTH_SHORT
   ).show()
  }
 }

 override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

  super.onViewCreated(view, savedInstanceState)

  // The value is opened with File, so it must be a filesystem path, not a URL.
  val fName = arguments?.getString("link")
  requireView().findViewById<PDFView>(R.id.pdfViewHolder).fromFile(File(fName))
   .enableSwipe(true)
   .swipeHorizontal(false)
   .enableDoubletap(true)
   .defaultPage(0)
   .enableAnnotationRendering(false)
   .password(null)
   .scrollHandle(null)
   .enableAntialiasing(true) // improve rendering a little bit on low-res screens
   // spacing between pages in dp. To define spacing color, set view background
   .spacing(0)
   .pageFitPolicy(FitPolicy.WIDTH)
   .load()

  val toolbar: Toolbar = view.findViewById(R.id.toolbar)

  toolbar.setNavigationIcon(R.drawable.back_button)

  toolbar.setNavigationOnClickListener{
   // Returns to the previous screen; activity!! throws if the fragment is detached when the icon
   // is tapped.
   activity!!.supportFragmentManager.popBackStack()
  }

 }

}

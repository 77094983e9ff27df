/*
 * Shows a paged analysis list and lets the user pick dated PDF reports to open in an external
 * viewer or download to shared storage. The view model is resolved through a lazy Kodein container
 * and drives the screen via LiveData: paged items rebuild the list adapter, a history list pops up
 * a date-picker dialog, and a refreshing flag syncs the swipe-refresh spinner. Adapter callbacks
 * arrive through OnSchemeSelected, where a history request is parsed into ids and handed back to
 * the view model. Rx subscriptions are bound to the fragment scope with AutoDispose.
 */
package com.tortanix.android.ui.main.analysis

import android.content.Context
import com.tortanix.android.common.ServerSettings
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.rhine.base.view.fragment.BaseFragment
import com.android.rhine.ext.jumpBrowser
import com.android.rhine.ext.livedata.toReactiveStream
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.listScrollChangeStateProcessor
import com.tortanix.android.ui.main.addscrip.ListViewAdapter
import com.uber.autodispose.AutoDispose
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.concurrent.TimeUnit

class AnalysisFragment : BaseFragment(), OnSchemeSelected {
    /**
     * Built lazily on first access, so parentKodein is read only then; the view model below is
     * resolved from this container.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(analysisKodeinModule)
    }
    private val mViewModel: AnalysisViewModel by instance()
    var links:String = ""
    var pdfFragment:PdfViewerFragment = PdfViewerFragment()
    override val layoutId: Int = R.layout.fragment_analysis
    private var mAdapter: AnalysisAdapter = AnalysisAdapter(arrayListOf(),this)
    /**
     * Last history list turned into a dialog, compared by reference so the same emitted list
     * doesn't pop the dialog a second time.
     */
    private var shownHistory: Any? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The load is started before binds() attaches the observers; LiveData still delivers the
        // latest value once they attach.
        mViewModel.analysis(1)
        binds()
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        (toolbar).setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            activity!!.onBackPressed()
        }
    }

    private fun binds() {
        val analysisRecyclerView = view!!.findViewById(R.id.analysisRecyclerView) as RecyclerView
        // Scroll state changes are debounced by 500 ms, so only the state that holds after
        // scrolling settles reaches the processor.
        analysisRecyclerView
            .scrollStateChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .compose(listScrollChangeStateProcessor)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe()
        // Each new paged list gets a fresh adapter wired back to this fragment for scheme clicks.
        mViewModel.pagedList.observe(this, Observer {
            val analysisRecyclerView = view!!.findViewById(R.id.analysisRecyclerView) as RecyclerView
            val adapter = AnalysisAdapter(it,this)
            analysisRecyclerView.adapter = adapter
            adapter?.setSchemeClickedListener(this)
        })
        mViewModel.historyList.observe(viewLifecycleOwner, Observer {
            if (it === shownHistory) return@Observer
            shownHistory = it
            // The loop only uses entry.index, which runs 0..size-1, so commodityNames[i] is
            // it[i].dateString and matches the index the click handler uses.
            val commodityNames = Array<String>(it.size) { "" }
            (it.size - 1 downTo 0).withIndex().forEach { entry ->
                commodityNames[entry.index] = it[entry.index].dateString
            }
            val builder = AlertDialog.Builder(context!!)
            builder.setTitle("Reports Available for Dates")
            builder.setItems(commodityNames) { dialogInterface, i ->
                val response = it[i]
                // Spaces become %20 before the name is appended to the link, e.g. "A B.pdf"
                // becomes "A%20B.pdf".
                val dateString = response.fileName.replace(" ".toRegex(), "%20")
                val link = response.link+dateString
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.parse(link), "application/pdf")
                context?.let { it1 -> it1.startActivity(intent) }
            }
            val dialog = builder.create()
            if (dialog.isShowing) {
                dialog.dismiss()
            }

            // The row adapter is swapped in when the dialog shows, because AlertDialog's listView
            // is only ready by then.
            dialog.setOnShowListener(DialogInterface.OnShowListener { shownDialog ->
                val listGridView = (shownDialog as AlertDialog).listView
                listGridView.adapter = ListViewAdapter(context, R.layout.custom_list_view_row, commodityNames, 20, 0)
            })

            dialog.show()

         })

        view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).refreshes()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                mViewModel.refreshDataSource(1)
            }

        // Only values differing from the spinner's current state are applied, so setting
        // isRefreshing is skipped when nothing changes.
        mViewModel.refreshing
            .toReactiveStream()
            .filter { it != view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { refreshing ->
                Log.d("scroll","idle")
                view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing = refreshing
            }

         // Clicks from mAdapter are opened in a browser through the application context.
         mAdapter.itemClickEvent
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(BaseApplication.INSTANCE::jumpBrowser)
    }

    /**
     * Keeps the link in links and shows it as a toast.
     */
    override fun openPDF(link:String){
        links = link
        val toast = Toast.makeText(BaseApplication.INSTANCE, link, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun historyRequest(prevelege:String){
        historyDataRequest(prevelege)
    }
    fun openPDFFragment(link: String,context: Context){
        // The substring keeps the leading slash, e.g. ".../x/b.pdf" gives "/b.pdf" and the target
        // "/storage/emulated/0/MVM/b.pdf"; a link with no slash makes lastIndexOf return -1 and
        // substring throws.
        val filename = link.substring(link.lastIndexOf("/"))
        var dir = File("/storage/emulated/0/MVM/")
        val fileName = "/storage/emulated/0/MVM"+filename
        dir.mkdir()
        // The download runs off the main thread; an IOException is only logged and no result is
        // passed back.
        val thread = Thread(Runnable {
            try {
                URL(ServerSettings.redirect(link)).openStream().use { input ->
                        FileOutputStream(File(fileName)).use { output ->
                        input.copyTo(output)
                    }
                }
            } catch (e: IOException) {
                Log.e("AnalysisFragment", "download failed", e)
            }

        })

        thread.start()
        // Shown right after the thread starts, before the download has finished.
        val toast = Toast.makeText(context, "File is stored at location Internal Storage/MVM", Toast.LENGTH_LONG)
        toast.show()
    }
    private fun makeRequest() {
        val filename = "http://203.0.113.10/TickerMarketContent/Analysis/11-11-2019/Commodity/Groundnut/Ground Nut  8th November  2019.pdf"
        var dir = File("/storage/emulated/0/MVM/")
        val fileName = "/storage/emulated/0/MVM/Ground Nut  8th November  2019.pdf"
        // Both branches start the same download; the only difference is that the directory is
        // created when missing.
        if (!dir.exists()){
            dir.mkdir()
            val thread = Thread(Runnable {
                URL(ServerSettings.redirect(filename)).openStream().use { input ->
                    FileOutputStream(File(fileName)).use { output ->
                        input.copyTo(output)
                    }
                }

            })
            thread.start()
        }
        else{
            val thread = Thread(Runnable {
                URL(ServerSettings.redirect(filename)).openStream().use { input ->
                    FileOutputStream(File(fileName)).use { output ->
                        input.copyTo(output)
                    }
                }

            })
            thread.start()
        }
}
    // category has the form "<commodityId>:<categoryId>"
    fun historyDataRequest(category:String){
        // "12:3" yields commodityId "12" and categoryId "3"; parts after the second are ignored,
        // and input without a colon throws IndexOutOfBoundsException on values[1].
        val values = category.split(":")
        var commodityId = values[0]
        var categoryId = values[1]
        mViewModel.historyDataSource(commodityId, categoryId)
    }
    fun viewPDFFragment(link: String,fileName: String,context: Context){
        // Same %20 encoding as the history dialog, so a file name picked elsewhere builds the same
        // kind of URL.
        val dateString = fileName.replace(" ".toRegex(), "%20")
        val link2 = link+dateString
        val intent = Intent(Intent.ACTION_VIEW)
        // The PDF MIME type lets Android offer an installed viewer; with none present,
        // startActivity throws ActivityNotFoundException.
        intent.setDataAndType(Uri.parse(link2), "application/pdf")
        context.startActivity(intent)
    }
}

/*
 * Shows one mutual fund scheme's details from fragment arguments, plus a second, paged portfolio
 * tab for the same scheme. onViewCreated fills the labels, wires the toolbar and the two tab
 * buttons, then calls bind. Page loads go one way: the portfolio button or a stop at the bottom of
 * the list calls portfolioRequest with schemeCodeSend and count, and the view model's pagedList
 * observer passes each result to the adapter. The count field is shared by the click handler, the
 * scroll listener and the observer, and the observer can step it back.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_screener

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.entity.PortfolioDataResponse

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class MfDetailPageFragment: BaseFragment(){
    /**
     * Lazy container built from the parent's bindings plus detailPortfolioKodeinModule; mViewModel
     * is resolved from it on first access.
     */
    override val kodein: Kodein = Kodein.lazy(false) {
        extend(parentKodein)
        import(detailPortfolioKodeinModule)
    }
    override val layoutId: Int
        get() = R.layout.fragment_screener_detail

    private val mViewModel: PortfolioViewModel by instance()

    /**
     * Page number sent with each portfolioRequest. It starts at 1, grows once per scroll-idle
     * event at the bottom of the list, and returns to 1 when the portfolio tab is opened.
     */
    var count = 1
    /**
     * One adapter is kept for the fragment's life; it starts with an empty list and is attached to
     * the RecyclerView only when a first page arrives.
     */
    private var mAdapter = ScreenerPortfolioAdapter(ArrayList())
    /**
     * Filled from the arguments in onViewCreated and sent with every portfolio request.
     */
    var schemeCodeSend=""
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every display value is an optional string argument; a missing one reaches the templates
        // below as null and shows as the text null.
        val aMFICode= arguments?.getString("aMFICode")
        val fundName= arguments?.getString("fundName")
        val latestNav= arguments?.getString("latestNav")
        val mutualFund= arguments?.getString("mutualFund")
        val oneMonth= arguments?.getString("oneMonth")
        val oneweek= arguments?.getString("oneweek")
        val schemeCategory= arguments?.getString("schemeCategory")
        // schemeCode is required: missing arguments or a missing key throw here, before any label
        // is filled.
        schemeCodeSend= arguments!!.getString("schemeCode")!!
        val schemeType= arguments?.getString("schemeType")
        val sixMonth= arguments?.getString("sixMonth")
        val threeMonth= arguments?.getString("threeMonth")
        val year= arguments?.getString("year")

        // Each label shows its value after a " : " prefix.
        requireView().findViewById<TextView>(R.id.mutualfund).apply {
            text=" : $mutualFund"
        }

        requireView().findViewById<TextView>(R.id.schemename).apply {
            text=" : $fundName"
        }
        requireView().findViewById<TextView>(R.id.amficode).apply {
            text=" : $aMFICode"
        }
        requireView().findViewById<TextView>(R.id.type).apply {
            text=" : $schemeType"
        }
        requireView().findViewById<TextView>(R.id.category).apply {
            text=" : $schemeCategory"
        }
        requireView().findViewById<TextView>(R.id.nav).apply {
            text=" : $latestNav"
        }
        requireView().findViewById<TextView>(R.id.oneweek).apply {
            text=" : $oneweek"
        }
        requireView().findViewById<TextView>(R.id.onemonth).apply {
            text=" : $oneMonth"
        }
        requireView().findViewById<TextView>(R.id.threemonth).apply {
            text=" : $threeMonth"
        }
        requireView().findViewById<TextView>(R.id.sixmonth).apply {
            text=" : $sixMonth"
        }
        requireView().findViewById<TextView>(R.id.oneyear).apply {
            text=" : $year"
        }

        // The navigation icon pops the activity's fragment back stack.
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.back_button)
            setNavigationOnClickListener {
                    activity!!.supportFragmentManager.popBackStack()
            }
        }
        // Initial tab state is details highlighted grey and portfolio white; section visibility is
        // left as the layout sets it.
        requireView().findViewById<Button>(R.id.portfoliobtn).apply {
            setBackgroundColor(Color.WHITE)
        }
        requireView().findViewById<Button>(R.id.detailbtn).apply {
            setBackgroundColor(Color.parseColor("#aaaaaa"))
        }

        // Switching to details changes only visibility and button colours; count and the adapter's
        // rows stay as they are.
        requireView().findViewById<Button>(R.id.detailbtn).apply {
            setOnClickListener{
                requireView().findViewById<LinearLayout>(R.id.portfolio).apply {
                    visibility=View.GONE
                }
                requireView().findViewById<LinearLayout>(R.id.details).apply {
                    visibility=View.VISIBLE
                }
                requireView().findViewById<Button>(R.id.portfoliobtn).apply {
                    setBackgroundColor(Color.WHITE)
                }
                requireView().findViewById<Button>(R.id.detailbtn).apply {
                    setBackgroundColor(Color.parseColor("#aaaaaa"))
                }

            }
        }

            // Every tap on the portfolio button reloads from the first page, even when later pages
            // are already loaded.
            requireView().findViewById<Button>(R.id.portfoliobtn).apply {
                setOnClickListener {

                        // Restarts from page 1, which replaces the list.
                        count = 1
                        mViewModel.portfolioRequest(schemeCodeSend, count)

                    requireView().findViewById<LinearLayout>(R.id.portfolio).apply {
                        visibility=View.VISIBLE
                    }
                    requireView().findViewById<LinearLayout>(R.id.details).apply {
                        visibility=View.GONE
                    }
                    requireView().findViewById<Button>(R.id.detailbtn).apply {
                        setBackgroundColor(Color.WHITE)
                    }
                    requireView().findViewById<Button>(R.id.portfoliobtn).apply {
                        setBackgroundColor(Color.parseColor("#aaaaaa"))
                    }

                }
                }
        // bind runs after the views are set up because it finds the RecyclerView through
        // requireView.
        bind()

    }

    private fun bind() {
        // Observed with the fragment as lifecycle owner, so LiveData stops delivering once the
        // fragment is destroyed.
        mViewModel.pagedList.observe(this, Observer {
            // Copies the emitted list so the adapter receives its own ArrayList rather than the
            // emitted instance.
            val currentPortfolio: ArrayList<PortfolioDataResponse> = ArrayList(it)

            if(it.size>0){
                // The first page replaces the list and (re)attaches the adapter; later pages are appended
                if(it.get(0).pageNo.equals("1")){
                    requireView().findViewById<RecyclerView>(R.id.portfolioRecyclerView).apply {
                        // Rows are added before the adapter is set, and the adapter is assigned
                        // again on each first page.
                        mAdapter.add(currentPortfolio, 0)
                        adapter = mAdapter
                    }

                }else{
                    mAdapter.add(currentPortfolio, 1)

                }
            }
            else{
                // An empty first page replaces the list; an empty later page keeps the loaded rows.
                if (count > 1) {
                    // Stepping count back makes the next stop at the bottom ask for the same page
                    // again. For example, count 3 with an empty reply becomes 2, and the next idle
                    // at the bottom requests page 3 once more.
                    count--
                    mAdapter.add(currentPortfolio, 1)
                } else {
                    mAdapter.add(currentPortfolio, 0)
                }
            }

        })

        requireView().findViewById<RecyclerView>(R.id.portfolioRecyclerView).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView, newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // A transition to idle at the bottom of the list requests the next page.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                        // canScrollVertically(1) is false when no content lies below. Each such
                        // idle event raises count by one and requests that page, so starting from
                        // page 1 the first stop at the bottom asks for page 2.
                        count++
                        mViewModel.portfolioRequest(schemeCodeSend, count)

                        Log.d("scroll", "idle")
                    } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        Log.d("scroll", "settling")
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        Log.d("scroll", "dragging")
                    }
                }

                // Logs on every scroll callback; paging is driven only by onScrollStateChanged.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    Log.d("scroll", "scrolling")

                }
            })
    }
    }

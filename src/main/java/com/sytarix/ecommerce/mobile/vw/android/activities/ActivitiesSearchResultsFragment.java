/*
 * Shows the results of an activity search: a header that sums up the criteria and a list of
 * matching transactions from ActivitiesTransactionAdapter. The keyword comes from the "criteria"
 * argument, while account, type and range come from the ActivitiesData that MainPage holds, so
 * both must be set before this fragment is shown. Tapping a result that has a transaction type
 * opens its detail screen, and the edit button returns to a new search form.
 */
package com.sytarix.ecommerce.mobile.vw.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.TransactionDetailActivity;
import com.sytarix.ecommerce.mobile.vw.domain.ActivitiesCriteria;
import com.sytarix.ecommerce.mobile.vw.domain.ActivitiesData;
import com.sytarix.ecommerce.mobile.vw.domain.StaticTransaction;

import java.io.Serializable;

public class ActivitiesSearchResultsFragment extends Fragment {

    ListView searchList;
    TextView accountText;
    TextView typeText;
    TextView keywordText;
    TextView fromText;
    TextView toText;

    Button editButton;

    /**
     * Passed in under the "criteria" key; supplies the keyword and is handed to the adapter.
     */
    private ActivitiesCriteria criteria;
    /**
     * Fetched from MainPage; supplies the account, the type and the from and to values shown in
     * the header.
     */
    private ActivitiesData criteriaData;
    private ActivitiesTransactionAdapter searchTransactionAdapter;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflator.inflate(R.layout.activities_results, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        keywordText = (TextView) getView().findViewById(R.id.keywordText);
        accountText = (TextView) getView().findViewById(R.id.accountText);
        typeText = (TextView) getView().findViewById(R.id.typeText);
        fromText = (TextView) getView().findViewById(R.id.fromText);
        toText = (TextView) getView().findViewById(R.id.toText);

        searchList = (ListView) getView().findViewById(R.id.searchList);
        searchTransactionAdapter = new ActivitiesTransactionAdapter(
                getActivity());

        editButton = (Button) getView().findViewById(R.id.editButton);

        criteria = (ActivitiesCriteria) getArguments().getSerializable(
                "criteria");
        MainPage mp = (MainPage) getActivity();
        criteriaData = mp.getActivitiesCriteria();

        if (criteriaData.fromAccount != null) {
            accountText.setText(Html.fromHtml(criteriaData.fromAccount.accountDesc) + " " + criteriaData.fromAccount.accountNumber);
        }

        if (criteriaData.type != null) {
            typeText.setText(criteriaData.type);
        }
        if (criteria.keyword != null) {
            keywordText.setText(criteria.keyword);
        }

        // The type picks which pair fills the from and to fields: "date" shows the date strings,
        // "amount" the amounts, and any other non-null type the check numbers; with a null type
        // both fields keep their layout text.
        if (criteriaData.type != null) {
            if (criteriaData.type.equalsIgnoreCase("date")) {
                fromText.setText(criteriaData.stringFromDate);
                toText.setText(criteriaData.stringToDate);
            } else if (criteriaData.type.equalsIgnoreCase("amount")) {
                fromText.setText(criteriaData.fromAmount);
                toText.setText(criteriaData.toAmount);
            } else {
                fromText.setText(criteriaData.stringFromCheck);
                toText.setText(criteriaData.stringToCheck);
            }
        }
        // The adapter gets the criteria before it is attached to the list.
        searchTransactionAdapter.setCriteria(criteria);
        searchList.setAdapter(searchTransactionAdapter);

        // Edit opens a fresh ActivitySearchFragment instead of returning to an earlier instance.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPage mp = (MainPage) getActivity();
                mContent = new ActivitySearchFragment();
                mp.switchContent(mContent, "ActivitySearchFragment");
            }
        });

        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {

                StaticTransaction t = (StaticTransaction) searchTransactionAdapter
                        .getItem(position);
                // Rows whose transactionType is null do nothing when tapped; other rows are passed
                // whole, under the package-qualified key, to TransactionDetailActivity, which is
                // shown here as a fragment.
                if (t.transactionType != null) {
                    Bundle bundle = new Bundle();
                    Serializable transaction = (Serializable) searchTransactionAdapter
                            .getItem(position);
                    bundle.putSerializable("com.sytarix.ecommerce.mobile.vw.android.TRANSACTION",
                            transaction);

                    // Show the transaction details
                    mContent = new TransactionDetailActivity();
                    mContent.setArguments(bundle);
                    MainPage fca = (MainPage) getActivity();
                    fca.switchContent(mContent, "transaction");

                }
            }
        });
    }

    private Fragment mContent;

    /**
     * Sets the header of the host and its fragmentId each time the fragment resumes.
     */
    @Override
    public void onResume() {

        super.onResume();
        MainPage mp = (MainPage) getActivity();
        mp.switchHeader("Search Results");
        mp.fragmentId = "ActivitiesSearchResultsFragment";
    }

}

/*
 * Loads the store catalogue and starts purchases through a billing helper it is given.
 * getAllProductFromStore rebuilds the product list with getSKUList and queries the inventory
 * asynchronously. When the inventory arrives, each product with SKU details gets its price, title,
 * description and purchased mark, and the whole list goes to the DataFromStoreListener.
 * acquistaProdotto starts the purchase flow for one product and reports the outcome through a
 * PurchaseProductsListener.
 */
package it.selsator.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import it.selsator.billing.listeners.DataFromStoreListener;
import it.selsator.billing.listeners.PurchaseProductsListener;
import it.selsator.billing.model.Product;
import it.selsator.billing.utils.IabHelper;
import it.selsator.billing.utils.IabResult;
import it.selsator.billing.utils.Inventory;
import it.selsator.billing.utils.Purchase;
import it.selsator.it.AppConstants;

import java.util.ArrayList;

public class StoreManager {

    private IabHelper mHelper;
    private Context mContext;
    /**
     * Last inventory the query returned; cleared at the start of each query.
     */
    private Inventory inventoryResult;

    public String message;

    /**
     * Filled by getSKUList, in the same order as the SKU list, and handed whole to the store
     * callback.
     */
    private ArrayList<Product> products;

    public StoreManager(IabHelper mHelper, Context mContext) {
        this.mHelper = mHelper;
        this.mContext = mContext;
    }

    public IabHelper getHelper(){
        return mHelper;
    }

    /**
     * Besides returning the three SKU ids, this replaces the products field with fresh Product
     * objects holding only their store ids, so each query starts from blank products.
     */
    private ArrayList<String> getSKUList() {

        ArrayList<String> skuList = new ArrayList<String> ();

        skuList.add(AppConstants.productIDFull);
        skuList.add(AppConstants.productIDFull_noise);
        skuList.add(AppConstants.productIDFull_Wear);

        products = new ArrayList<Product>();
        Product pr1 = new Product();
        pr1.setStoreId(AppConstants.productIDFull);

        Product pr2 = new Product();
        pr2.setStoreId(AppConstants.productIDFull_noise);

        Product pr3 = new Product();
        pr3.setStoreId(AppConstants.productIDFull_Wear);

        products.add(pr1);
        products.add(pr2);
        products.add(pr3);


        return skuList;
    }

    public void getAllProductFromStore(final DataFromStoreListener callback){

        // Clearing first means a failed query leaves no inventory from an earlier call.
        inventoryResult=null;
        mHelper.queryInventoryAsync(true,getSKUList(), new IabHelper.QueryInventoryFinishedListener() {

            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                Log.d("INVENTORYRESULT",result.toString());
                if (result.isFailure()) {
                    callback.RequestProductsFailed();
                }

                if(inv==null){
                    callback.RequestProductsFailed();
                }
                else {
                    inventoryResult=inv;
                    // A product whose SKU has no details in the inventory keeps only its store id
                    // and is still passed to the callback.
                    for (int i=0;i<products.size();i++ ) {

                        //getting SKU Details
                        if(inventoryResult.getSkuDetails(products.get(i).getStoreId())!=null) {
                            //getting the Purchase object
                            Purchase currentPurcase = inventoryResult.getPurchase(products.get(i).getStoreId());
                            if (currentPurcase != null) {
                                // An owned product is marked with the string "purchased"; products
                                // that are not owned leave the field unset rather than clearing
                                // it.
                                products.get(i).setPurchased("purchased");
                            }

                            products.get(i).setPrice(inventoryResult.getSkuDetails(products.get(i).getStoreId()).getPrice());
                            products.get(i).setName(inventoryResult.getSkuDetails(products.get(i).getStoreId()).getTitle());
                            products.get(i).setDescription(inventoryResult.getSkuDetails(products.get(i).getStoreId()).getDescription());
                        }
                    }
                    callback.RequestProductsFinished(products);
                }
            }
        });

    }


    /**
     * The parameter named products is one Product and hides the list field of the same name.
     */
    public void acquistaProdotto(final Product products, final PurchaseProductsListener callback) {
        try {

            String idProdotto = products.getStoreId();

            //start the Google Play purchase flow
            mHelper.launchPurchaseFlow((Activity) mContext, idProdotto, 10001,
                    new IabHelper.OnIabPurchaseFinishedListener() {
                        public void onIabPurchaseFinished(IabResult result, Purchase info) {

                            // When the flow succeeds but returns a different SKU, neither callback
                            // is called.
                            if (result.isFailure()) {
                                //feedback errore
                                callback.PurchaseProductsFailed(products);
                            }else if (info.getSku().equals(products.getStoreId())){
                                //feddback di successo
                                callback.PurchaseProductsFinished(products);
                            }
                        }
                    }, products.getStoreId() + "-" + products.getName());

        } catch (Exception e) {
            // Any exception, such as a context that is not an Activity failing the cast, is only
            // logged, and neither callback fires.
            Log.d("PAYMENT","" + e.toString());
        }

    }


}

/*
 * Chooses, once per process, which set of UI variants the whiteboard uses: the content-view,
 * background-item and about-screen implementations. The constructor reads the user code from the
 * content provider. Exactly "SMART" picks the Smart classes, and any other value picks the Common
 * ones, including the empty string returned when the provider is absent or has no row. The choices
 * live in static fields that are filled only while null, so later instances keep the first set,
 * and the getters hand out those shared objects.
 */
package com.talrarex.whiteboard.layout;

import android.content.Context;

import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.provider.ContentProviderImpl;
import com.talrarex.whiteboard.uiinterface.*;

public class PopupLayoutManager {

    private static PopupLayoutManager iPlatformUiInterface;
    private static IContentViewImpl iContentViewImpl;
    private static IBgItemImpl iBgItemImpl;
    private static IAboutViewImpl iAboutViewImpl;

    public static PopupLayoutManager getInstance(Context context){
        if (iPlatformUiInterface == null){
            synchronized (PopupLayoutManager.class) {
                iPlatformUiInterface = new PopupLayoutManager(context);
            }
        }
        return iPlatformUiInterface;
    }

    public PopupLayoutManager(Context context) {

        String user_code = ContentProviderImpl.getUsercodeFromContentProvider(context);

        // A null code from the provider's row also fails this equals test and falls to the Common
        // branch.
        if("SMART".equals(user_code)){
            if (iContentViewImpl == null){
                iContentViewImpl = new SmartContentViewImpl();
            }
            if (iBgItemImpl == null){
                iBgItemImpl = new SmartBgItemImpl();
            }
            if (iAboutViewImpl == null){
                iAboutViewImpl = new SmartAboutImpl();
            }

        }else{
            if (iContentViewImpl == null){
                iContentViewImpl = new CommonContentViewImpl();
            }
            if (iBgItemImpl == null){
                iBgItemImpl = new CommonBgItemImpl();
            }
            if (iAboutViewImpl == null){
                iAboutViewImpl = new CommonAboutImpl();
            }
        }
    }

    public IContentViewImpl getContentViewImpl(){

        return iContentViewImpl;
    }

    public IBgItemImpl getIBgItemImpl(){

        return iBgItemImpl;
    }

    public IAboutViewImpl getAboutViewImpl(){
        return iAboutViewImpl;
    }

}

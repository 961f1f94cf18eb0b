/*
 * Links the activation screen to its presenter: the view asks for activation, and the presenter
 * reports back either a token or null.
 */
package com.bririlia.livetv.ui.login;

import com.bririlia.livetv.data.model.ActiveAppModel;

public interface LoginContract {
    interface View {
        void onTokenReponse(String token);

    }

    interface Presenter {
        void activeTvMax(ActiveAppModel model);

    }
}

/*
 * Contract for copying data between a delegate's view and a model, in either direction.
 */
package com.zenrario.iphoto.common.databind;

import com.zenrario.iphoto.common.model.IModel;
import com.zenrario.iphoto.common.view.IDelegate;

public interface DataBinder<T extends IDelegate, D extends IModel> {

    public void modelBindView(T delegate, D model);

    public void viewBindModel(T delegate, D model);

}

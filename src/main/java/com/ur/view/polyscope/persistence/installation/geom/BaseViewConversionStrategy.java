package com.ur.view.polyscope.persistence.installation.geom;

import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.persistence.PersistWriter;

import gui.geom.BaseView;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The base feature in the installation file: only its view choices, as its id, name and pose are
 * fixed; it reads back as a new base feature from the injector.
 */
public class BaseViewConversionStrategy extends GeomFeatureConversionStrategy<BaseView> {

  private final Provider<BaseView> baseViewProvider;

  @Inject
  public BaseViewConversionStrategy(Provider<BaseView> baseViewProvider) {
    super(BaseView.class, "BaseView");
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public void marshal(BaseView toPersist, PersistWriter writer) {
    marshalViewChoices(toPersist, writer);
  }

  @Override
  public BaseView unmarshal(PersistReader reader) {
    reader.moveToChildNode();
    try {
      BaseView result = baseViewProvider.get();
      unmarshalViewChoices(result, reader);
      return result;
    } finally {
      reader.moveToParentNode();
    }
  }
}

package gui.tools.dialogs.input;

import com.ur.i18n.TextResource;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.swing.TextProvider;
import com.ur.swing.validation.ValidValuesValidator;
import com.ur.swing.validation.ValidationStrategy;

import gui.tools.LanguagePack;

/**
 * Validation of a new name for a named entity: a legal name that no other entity uses yet.
 */
public final class NameValidationFactory {

  private NameValidationFactory() {
  }

  /**
   * The entity's current name, read from the provider, is accepted too, so keeping it passes.
   */
  @SuppressWarnings("deprecation")
  public static ValidationStrategy getVariableNameValidator(final TextProvider currentName, NamingService namingService,
      Class<? extends NamedEntity> entityClass) {
    TextResource textResource = LanguagePack.getTextResource();
    final ValidationStrategy nameValidator = getNameValidator(namingService, entityClass,
        textResource.variableNameAlreadyExists(), textResource.illegalVariableName());
    return new ValidationStrategy() {
      @Override
      public boolean isValid(String uncheckedString) {
        return uncheckedString.equals(currentName.getText()) || nameValidator.isValid(uncheckedString);
      }

      @Override
      public String getErrorMessage(String uncheckedString) {
        return nameValidator.getErrorMessage(uncheckedString);
      }
    };
  }

  /**
   * Returns a {@link ValidValuesValidator} that also accepts the given names; the owner replaces
   * them when the accepted names change.
   */
  public static ValidationStrategy getVariableNameValidatorWithWhiteList(NamingService namingService,
      Class<? extends NamedEntity> entityClass, String nameUsedMessage, String illegalNameMessage, String... validValues) {
    return new ValidValuesValidator(getNameValidator(namingService, entityClass, nameUsedMessage, illegalNameMessage),
        validValues);
  }

  private static ValidationStrategy getNameValidator(final NamingService namingService,
      final Class<? extends NamedEntity> entityClass, final String nameUsedMessage, final String illegalNameMessage) {
    return new ValidationStrategy() {
      @Override
      public boolean isValid(String uncheckedString) {
        return namingService.isNameValid(entityClass, uncheckedString)
            && !namingService.isNameUsed(entityClass, uncheckedString);
      }

      @Override
      public String getErrorMessage(String uncheckedString) {
        return namingService.isNameValid(entityClass, uncheckedString) ? nameUsedMessage : illegalNameMessage;
      }
    };
  }
}

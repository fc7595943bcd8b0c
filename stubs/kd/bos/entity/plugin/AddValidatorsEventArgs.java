package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.AbstractValidator;

/**
 * Stand-in for the host's event that collects an operation's validators.
 */
public class AddValidatorsEventArgs {

    private final List<AbstractValidator> validators = new ArrayList<AbstractValidator>();

    public void addValidator(AbstractValidator validator) {
        validators.add(validator);
    }

    public List<AbstractValidator> getValidators() {
        return validators;
    }
}

/*
 * Subclass of LoginFlowBase whose no-argument constructor always passes 2 to the parent
 * constructor.
 */
package unnamed;

public class LoginFlowConfig extends LoginFlowBase {
    public LoginFlowConfig() {
        super(2);
    }
}

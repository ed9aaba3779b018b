package unnamed;

/**
 * A login flow, told apart from the others by its type.
 */
public abstract class LoginFlowBase {
    /**
     * Set once; each subclass passes its own type to the constructor.
     */
    public final int flowType;

    public LoginFlowBase(int flowType) {
        this.flowType = flowType;
    }
}

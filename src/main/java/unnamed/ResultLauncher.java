/*
 * Launches the contract's intent through the registry's activity, using the request code the
 * registry gave the key.
 */
package unnamed;

/**
 * Starts a registered key's contract for a result, under the key's request code.
 */
public final class ResultLauncher {
    private final ResultRegistry registry;
    private final String key;
    private final ResultContract contract;

    public ResultLauncher(ResultRegistry registry, String key, ResultContract contract, int unused) {
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }

    public void launch(ScanRequest request) {
        // The key must be registered first: for an unknown key the code lookup returns null, and
        // unboxing it throws.
        registry.activity.startActivityForResult(contract.createIntent(request), registry.keyToCode.get(key));
    }
}

package com.ur.reference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A reference handling strategy that keeps one reference per key, made on demand by the subclass,
 * and the owners holding each key. A reference that loses its last owner is dropped. Owners are
 * told outside the lock.
 */
public abstract class ReferenceHandlingStrategyImpl<K, T, R extends Reference<K, T>> implements ReferenceHandlingStrategy<K, T, R> {

    private final Map<K, R> references = new HashMap<K, R>();
    private final Map<K, List<ReferenceOwner>> owners = new HashMap<K, List<ReferenceOwner>>();

    /** A new reference for the key. */
    protected abstract R createReference(K key);

    protected abstract K getKeyFor(T target);

    /**
     * Called after the reference was dropped because no owner holds it any more; does nothing here.
     */
    protected void referenceRemoved(R reference) {
    }

    @Override
    public synchronized R getReference(K key) {
        R reference = references.get(key);
        if (reference == null) {
            reference = createReference(key);
            references.put(key, reference);
        }
        return reference;
    }

    @Override
    public R getReferenceTo(T target) {
        return getReference(getKeyFor(target));
    }

    /**
     * Makes the owner hold exactly the given references. A given reference that is not the one kept
     * for its key replaces it, and the owners of the key are told so.
     */
    public void setOwnedReferences(ReferenceOwner owner, Iterable<R> ownedReferences) {
        List<R> removed = new ArrayList<R>();
        List<Substitution> substitutions = new ArrayList<Substitution>();
        synchronized (this) {
            Set<K> keys = new HashSet<K>();
            for (R each : ownedReferences) {
                keys.add(each.getKey());
            }
            for (K each : new ArrayList<K>(owners.keySet())) {
                List<ReferenceOwner> keyOwners = owners.get(each);
                if (!keys.contains(each) && keyOwners.remove(owner) && keyOwners.isEmpty()) {
                    owners.remove(each);
                    R reference = references.remove(each);
                    if (reference != null) {
                        removed.add(reference);
                    }
                }
            }
            for (R each : ownedReferences) {
                List<ReferenceOwner> keyOwners = ownersOf(each.getKey());
                if (!keyOwners.contains(owner)) {
                    keyOwners.add(owner);
                }
                R original = references.put(each.getKey(), each);
                if (original != null && original != each) {
                    substitutions.add(new Substitution(original, each, keyOwners));
                }
            }
        }
        for (R each : removed) {
            referenceRemoved(each);
        }
        for (Substitution each : substitutions) {
            each.fire();
        }
    }

    @Override
    public void keyChange(K oldKey, K newKey) {
        R replacement = getReference(newKey);
        referenceChange(replacement);
        List<Substitution> substitutions = new ArrayList<Substitution>();
        synchronized (this) {
            R original = references.remove(oldKey);
            List<ReferenceOwner> oldOwners = owners.remove(oldKey);
            if (oldOwners != null) {
                List<ReferenceOwner> newOwners = ownersOf(newKey);
                for (ReferenceOwner each : oldOwners) {
                    if (!newOwners.contains(each)) {
                        newOwners.add(each);
                    }
                }
                if (original != null) {
                    substitutions.add(new Substitution(original, replacement, oldOwners));
                }
            }
        }
        for (Substitution each : substitutions) {
            each.fire();
        }
    }

    @Override
    public void referenceChange(R reference) {
        if (reference == null) {
            return;
        }
        List<ReferenceOwner> toTell;
        synchronized (this) {
            List<ReferenceOwner> keyOwners = owners.get(reference.getKey());
            if (keyOwners == null) {
                return;
            }
            toTell = new ArrayList<ReferenceOwner>(keyOwners);
        }
        for (ReferenceOwner each : toTell) {
            each.referenceStateChanged(reference);
        }
    }

    private List<ReferenceOwner> ownersOf(K key) {
        List<ReferenceOwner> keyOwners = owners.get(key);
        if (keyOwners == null) {
            keyOwners = new ArrayList<ReferenceOwner>();
            owners.put(key, keyOwners);
        }
        return keyOwners;
    }

    /**
     * An original reference replaced by a substitute, and the owners to tell (a copy, taken under
     * the lock).
     */
    private static class Substitution {
        private final Reference<?, ?> original;
        private final Reference<?, ?> substitute;
        private final List<ReferenceOwner> owners;

        Substitution(Reference<?, ?> original, Reference<?, ?> substitute, List<ReferenceOwner> owners) {
            this.original = original;
            this.substitute = substitute;
            this.owners = new ArrayList<ReferenceOwner>(owners);
        }

        void fire() {
            for (ReferenceOwner each : owners) {
                each.substituteReference(original, substitute);
            }
        }
    }
}

/*
 * Keeps one GeomFeatureReference per feature-name key, plus the list of owners that hold each key,
 * with every shared map access guarded by a single read-write lock. References are created on
 * demand by getReference. setOwnedReferences replaces an owner's whole set: it first drops the
 * keys the owner gives up, removing a reference once its last owner leaves, then registers the new
 * keys and swaps in any new reference object. keyChange moves a reference and its owners from an
 * old name to a new one. referenceChange and allReferencesChanged push state changes to the owners
 * of a key.
 */
package gui.program.services;

import com.google.common.collect.Iterables;
import com.ur.polyscope.installation.domain.UnderwayInstallationProvider;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.polyscope.visualizer.geom.GeomFeatureObserver;
import com.ur.reference.ReferenceHandlingStrategy;
import com.ur.reference.ReferenceOwner;
import com.ur.util.event.EventNotificationService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Manages all GeomFeatureReference objects and the owners of each reference,
 * keyed by the name of the referenced geometry feature.
 *
 */
@Singleton
public class GeomFeatureReferenceHandlingStrategy implements ReferenceHandlingStrategy<String, GeomFeature, GeomFeatureReference> {
    /**
     * The lock is reentrant, so nested calls such as setOwnedReferences into removeEmptyReferences
     * take the write lock again on the same thread. A thread that holds the write lock may also
     * take the read lock, but a thread that holds only the read lock cannot then take the write
     * lock.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock readLock = lock.readLock();
    private final Lock writeLock = lock.writeLock();

    private final NamingService namingService;

    private final UnderwayInstallationProvider underwayInstallationProvider;

    /**
     * Each key maps to the single reference that owners share. The key always comes from getKey()
     * or the feature name.
     */
    Map<String, GeomFeatureReference> references = new HashMap<>();
    /**
     * Each list holds a given owner at most once, because updateReferenceOwners and keyChange
     * check contains before adding.
     */
    Map<String, Collection<ReferenceOwner>> ownerMap = new HashMap<>();

    @Inject
    public GeomFeatureReferenceHandlingStrategy(NamingService namingService, UnderwayInstallationProvider underwayInstallationProvider) {
        this.namingService = namingService;
        this.underwayInstallationProvider = underwayInstallationProvider;

        // Registers a FeatureOwnerUpdater, built around this strategy, for GeomFeatureObserver
        // events under this instance.
        EventNotificationService.register(this, GeomFeatureObserver.class, new FeatureOwnerUpdater<>(this));
    }

    @Override
    public GeomFeatureReference getReferenceTo(GeomFeature target) {
        // The key is the feature's name, so features with equal names resolve to the same
        // reference.
        return getReference(target.getName());
    }

    @Override
    public GeomFeatureReference getReference(String key) {
        // The write lock is needed even for a lookup, because a missing key inserts a new
        // reference. Repeated calls with one key return the same instance until the entry is
        // removed.
        writeLock.lock();
        try {
            if (!references.containsKey(key)) {
                references.put(key, new GeomFeatureReference(key, namingService, underwayInstallationProvider));
            }

            return references.get(key);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Update reference set. Original references will be discarded and replaced with new references to the same object.
     *
     * @param owner  Owner of the references
     * @param ownedReferences All the references that the owner should remain valid with once the update is complete
     */
    public void setOwnedReferences(ReferenceOwner owner, Iterable<GeomFeatureReference> ownedReferences) {
        writeLock.lock();
        try {
            // The new keys must be known before removal, so that keys the owner keeps are not
            // dropped. For example, if owner A held "p1" and "p2" and the new set is {"p2","p3"},
            // A leaves "p1" (which is deleted if A was its only owner), keeps "p2", and gains
            // "p3".
            Collection<String> newKeys = extractKeysFromReferences(ownedReferences);

            removeEmptyReferences(owner, newKeys);

            updateReferenceOwners(owner, ownedReferences);
        } finally {
            writeLock.unlock();
        }
    }

    private void removeEmptyReferences(ReferenceOwner owner, Collection<String> newKeys) {
        writeLock.lock();
        try {
            // Remove entries to the ownerMap that will have no owner when the update is complete
            for (String each : new ArrayList<>(ownerMap.keySet())) {
                Collection<ReferenceOwner> owners = ownerMap.get(each);
                // Only keys this owner holds and is not keeping are touched. The reference is
                // removed together with the owner entry once no owners remain.
                if (owners.contains(owner) && !newKeys.contains(each)) {
                    owners.remove(owner);
                    if (owners.isEmpty()) {
                        ownerMap.remove(each);
                        references.remove(each);
                    }
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    private void updateReferenceOwners(ReferenceOwner owner, Iterable<GeomFeatureReference> ownedReferences) {
        writeLock.lock();
        try {
            for (GeomFeatureReference each : ownedReferences) {
                String eachKey = each.getKey();
                Collection<ReferenceOwner> owners = ownerMap.get(eachKey);
                if (owners == null) {
                    owners = new ArrayList<>();
                    ownerMap.put(eachKey, owners);
                }
                // Guards against adding the same owner twice when the owner is already listed or
                // the input repeats a key.
                if (!owners.contains(owner)) {
                    owners.add(owner);
                }

                GeomFeatureReference original = references.get(eachKey);
                // The check compares identity, not equality. When a different object is already
                // stored, every current owner of the key, including the owner just added, is told
                // to substitute it before the map is overwritten.
                if (original != each) {
                    if (original != null) {
                        fireSubstituteReference(original, each);
                    }
                    references.put(eachKey, each);
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    private Collection<String> extractKeysFromReferences(Iterable<GeomFeatureReference> ownedReferences) {
        readLock.lock();
        try {
            // The result is a list, so repeated keys stay repeated. This is harmless, since the
            // result is only used for contains checks.
            Collection<String> newKeys = new ArrayList<>();
            for (GeomFeatureReference each : ownedReferences) {
                newKeys.add(each.getKey());
            }

            return newKeys;
        } finally {
            readLock.unlock();
        }
    }

    /** Removes all references, but keeps the FeaturePermanentReferenceOwners
     * that still have a real owner, giving each of them a new reference to
     * its key.
     */
    public void clear() {
        writeLock.lock();
        try {
            // Permanent owners must be collected before both maps are wiped, because ownerMap is
            // their only source.
            ArrayList<FeaturePermanentReferenceOwner<?>> permanentOwners = extractPermanentOwners();
            references.clear();
            ownerMap.clear();
            for (FeaturePermanentReferenceOwner<?> owner : permanentOwners) {
                GeomFeatureReference newRef = new GeomFeatureReference(owner.getKey(), namingService, underwayInstallationProvider);
                ArrayList<GeomFeatureReference> list = new ArrayList<>();
                list.add(newRef);
                // Because references is empty here, updateReferenceOwners finds no original and
                // fires no substitution. The reentrant write lock is simply taken again.
                setOwnedReferences(owner, list);
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Removes from the ownerMap any FeaturePermanentReferenceOwner that no
     * longer has a real owner.
     */
    public void removeInvalidReferences() {
        writeLock.lock();
        try {
            // A replacement map is built and then swapped in. A key whose owners are all filtered
            // out stays in ownerMap with an empty list, and its entry in references is left
            // unchanged.
            HashMap<String, Collection<ReferenceOwner>> validMap = new HashMap<>();
            for (String key : ownerMap.keySet()) {
                ArrayList<ReferenceOwner> validOwners = new ArrayList<>();
                final Collection<ReferenceOwner> owners = ownerMap.get(key);
                for (ReferenceOwner owner : owners) {
                    if (owner instanceof FeaturePermanentReferenceOwner) {
                        if (!((FeaturePermanentReferenceOwner) owner).hasRealOwner()) {
                            continue;
                        }
                    }
                    validOwners.add(owner);
                }
                validMap.put(key, validOwners);
            }
            ownerMap.clear();
            ownerMap.putAll(validMap);
        } finally {
            writeLock.unlock();
        }
    }

    private ArrayList<FeaturePermanentReferenceOwner<?>> extractPermanentOwners() {
        readLock.lock();
        try {
            ArrayList<FeaturePermanentReferenceOwner<?>> result = new ArrayList<>();
            for (Collection<ReferenceOwner> ownersCollection : ownerMap.values()) {
                // Iterables.filter yields only the elements that are instances of
                // FeaturePermanentReferenceOwner. Any other owners are skipped.
                for (FeaturePermanentReferenceOwner owner : Iterables.filter(ownersCollection, FeaturePermanentReferenceOwner.class)) {
                    if (owner.hasRealOwner()) {
                        result.add(owner);
                    }
                }
            }

            return result;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Moves the reference and the owners registered under the old key to the
     * new key, substituting the old reference with the one for the new key.
     *
     * @param oldKey
     *            Key to be changed
     * @param newKey
     *            Key to be used
     */
    @Override
    public void keyChange(String oldKey, String newKey) {
        writeLock.lock();
        try {
            // First notifies the owners already listed under newKey, creating the newKey reference
            // if it is absent.
            referenceChange(getReference(newKey));

            GeomFeatureReference referenceToMove = references.get(oldKey);
            if (referenceToMove != null) {
                // Substitution must run before the owners are moved at the remove step below,
                // because fireSubstituteReference looks owners up under the old reference's key.
                // For example, owners [A] under "P1" receive substituteReference(P1ref, P2ref) and
                // only afterwards join the "P2" list.
                fireSubstituteReference(referenceToMove, getReference(newKey));
                references.remove(oldKey);
            }

            Collection<ReferenceOwner> oldOwners = ownerMap.get(oldKey);
            if (oldOwners != null) {
                Collection<ReferenceOwner> newOwners = ownerMap.get(newKey);
                if (newOwners == null) {
                    newOwners = new ArrayList<>();
                    ownerMap.put(newKey, newOwners);
                }

                for (ReferenceOwner each : oldOwners) {
                    if (!newOwners.contains(each)) {
                        newOwners.add(each);
                    }
                }

                ownerMap.remove(oldKey);
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void referenceChange(GeomFeatureReference reference) {
        // A null reference notifies nobody.
        if (reference == null) {
            return;
        }
        readLock.lock();
        try {
            Collection<ReferenceOwner> owners = ownerMap.get(reference.getKey());
            if (owners != null) {
                // Owners are called while this thread holds the read lock. The loop runs over a
                // copy, so the owner list may change during the callbacks without breaking
                // iteration.
                for (ReferenceOwner each : new ArrayList<>(owners)) {
                    each.referenceStateChanged(reference);
                }
            }
        } finally {
            readLock.unlock();
        }
    }

    public void allReferencesChanged() {
        writeLock.lock();
        try {
            // Every key in ownerMap is notified, and getReference creates a reference for any key
            // that lacks one, which is why the write lock is held.
            for (String each : new ArrayList<>(ownerMap.keySet())) {
                referenceChange(getReference(each));
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Takes no lock itself and is only reached from methods that already hold the write lock.
     */
    private void fireSubstituteReference(GeomFeatureReference oldReference, GeomFeatureReference newReference) {
        Collection<ReferenceOwner> owners = ownerMap.get(oldReference.getKey());
        if (owners != null) {
            for (ReferenceOwner each : new ArrayList<>(owners)) {
                each.substituteReference(oldReference, newReference);
            }
        }
    }
}

/*
 * Process-wide list of ad sessions, where registration only appends.
 */
package registry;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

import session.AdSession;

/**
 * The registered ad sessions, which each impression pass reads. Sessions are kept in registration
 * order; a pass may iterate them while another thread registers one.
 */
public class SessionRegistry
{
    private static final SessionRegistry instance = new SessionRegistry();

    private final CopyOnWriteArrayList<AdSession> sessions = new CopyOnWriteArrayList<AdSession>();

    public static SessionRegistry getInstance()
    {
        return instance;
    }

    /**
     * There is no duplicate check: adding one session twice lists it twice.
     */
    public void addSession(AdSession session)
    {
        this.sessions.add(session);
    }

    /**
     * A read-only view over the live list; an iteration sees the list as it stood when that
     * iteration began.
     */
    public Collection<AdSession> getSessions()
    {
        return Collections.unmodifiableCollection(this.sessions);
    }
}
